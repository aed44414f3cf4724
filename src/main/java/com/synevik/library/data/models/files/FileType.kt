package com.synevik.library.data.models.files

import com.synevik.library.core.models.media.FileCategory

/**
 * A kind of file to scan for: its category and the (lower-case) extensions that belong to it.
 */
data class FileType(val category: FileCategory, val extensions: Array<String> = category.extensions) {
    override fun equals(other: Any?) = other is FileType && other.category == category && other.extensions.contentEquals(extensions)
    override fun hashCode() = 31 * category.hashCode() + extensions.contentHashCode()
}

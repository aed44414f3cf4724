/*
 * Serializable named filter of file extensions. equals and hashCode are overridden to compare the
 * array's contents, because a data class would compare its array property by reference.
 */
package com.synevik.library.core.options.files

import java.io.Serializable

/**
 * A data class to combine file extensions to single filter
 */
data class FileExtension(
    val title: String,
    val extensions: Array<String>
) : Serializable {

    /**
     * Wraps one extension in a one-element array, e.g. ("Images", "png") gives extensions ["png"].
     */
    constructor(title: String, extension: String) : this(title, arrayOf(extension))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileExtension

        if (title != other.title) return false
        if (!extensions.contentEquals(other.extensions)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Content hash keeps hashCode consistent with the content-based equals.
        result = 31 * result + extensions.contentHashCode()
        return result
    }

}

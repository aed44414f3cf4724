@file:JvmName("FileTypeMatcher")

package com.synevik.library.utils.file_picker

fun matchesFileType(types: Array<String>, filePath: String?): Boolean {
    if (filePath == null) {
        return false
    } else {
        // The path is lowercased, so suffixes must be lowercase. A ".jpg" entry matches "A.JPG".
        return types.indexOfFirst { filePath.toLowerCase().endsWith(it) } >= 0
    }
}

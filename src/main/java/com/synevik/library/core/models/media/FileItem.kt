package com.synevik.library.core.models.media

/**
 * One file found on the device: MediaStore id, title, absolute path and media type.
 */
data class FileItem(
    val id: Int,
    val title: String?,
    val path: String?,
    val type: Int
)

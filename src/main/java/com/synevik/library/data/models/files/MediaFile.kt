package com.synevik.library.data.models.files

/**
 * A file found by the scan: MediaStore id, title, path, and the date it was added.
 */
data class MediaFile(
    val id: Int,
    val title: String?,
    val path: String?,
    val addedDate: Long
)

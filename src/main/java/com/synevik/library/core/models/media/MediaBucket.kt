package com.synevik.library.core.models.media

/**
 * A MediaStore folder ("bucket") with the media files found in it. Buckets are equal when their
 * ids are.
 */
class MediaBucket {

    var id: String? = null
        private set
    var name: String? = null
        private set
    var addedDate: Long = 0L
    val items = mutableListOf<FileItem>()

    fun setId(id: String?) {
        this.id = id
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun addItem(id: Int, title: String?, path: String?, type: Int) {
        items.add(FileItem(id, title, path, type))
    }

    override fun equals(other: Any?): Boolean = other is MediaBucket && other.id == id

    override fun hashCode(): Int = id?.hashCode() ?: 0
}

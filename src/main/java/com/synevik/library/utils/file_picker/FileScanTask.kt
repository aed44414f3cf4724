package com.synevik.library.utils.file_picker

import android.content.ContentResolver
import android.os.AsyncTask
import android.provider.MediaStore
import com.synevik.library.core.models.media.FileCategory
import com.synevik.library.core.models.media.FileItem
import com.synevik.library.data.models.files.FileType
import com.synevik.library.data.models.files.MediaFile
import com.synevik.library.utils.file_picker.bucket.BucketsCallback

/**
 * Scans MediaStore for non-media files of the given types and reports them grouped by category,
 * each group sorted by [comparator] when one is given.
 */
@Suppress("DEPRECATION")
class FileScanTask(
    private val contentResolver: ContentResolver,
    private val fileTypes: List<FileType>,
    private val comparator: Comparator<MediaFile>?,
    private val callback: BucketsCallback
) : AsyncTask<Void, Void, Map<FileCategory, List<FileItem>>>() {

    override fun doInBackground(vararg params: Void?): Map<FileCategory, List<FileItem>> {
        val found = mutableMapOf<FileCategory, MutableList<MediaFile>>()
        val cursor = contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf("_id", "title", "_data", "date_added"),
            "media_type=?",
            arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE.toString()),
            "_id DESC"
        ) ?: return emptyMap()
        cursor.use {
            while (it.moveToNext()) {
                val path = it.getString(2)
                val type = fileTypes.firstOrNull { type -> matchesFileType(type.extensions, path) } ?: continue
                found.getOrPut(type.category) { mutableListOf() }
                    .add(MediaFile(it.getInt(0), it.getString(1), path, it.getLong(3)))
            }
        }
        return found.mapValues { (_, files) ->
            (comparator?.let { files.sortedWith(it) } ?: files).map { FileItem(it.id, it.title, it.path, 0) }
        }
    }

    override fun onPostExecute(result: Map<FileCategory, List<FileItem>>) {
        callback.onBucketsLoaded(result)
    }
}

/*
 * Queries MediaStore's external files table in the background for images or videos, optionally
 * only from one bucket, and groups the rows into MediaBucket objects that the callback receives on
 * the main thread. The selection is built from the Bundle arguments, and rows come newest first by
 * _id. readItems folds each row into either a new bucket or the matching one already in the list.
 * GIF paths are kept only when FilePickerConfig.isGifEnabled() allows them.
 */
package com.synevik.library.utils.file_picker

import android.content.ContentResolver
import android.database.Cursor
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import com.synevik.library.core.models.media.MediaBucket
import com.synevik.library.core.settings.files.provider.FilePickerConfig

@Suppress("DEPRECATION")
class MediaLoaderTask(
    private val contentResolver: ContentResolver,
    private val arguments: Bundle,
    private val callback: ((List<MediaBucket>) -> Unit)?
) : AsyncTask<Void, Void, List<MediaBucket>>() {

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun doInBackground(vararg voids: Void): List<MediaBucket> {
        // A missing bucket id means no bucket filter, and the file type defaults to images when
        // absent.
        val bucketId = arguments.getString(EXTRA_BUCKET_ID, null)
        val fileType = arguments.getInt(EXTRA_FILE_TYPE, MEDIA_TYPE_IMAGE)
        val contentUri = MediaStore.Files.getContentUri("external")
        // Only the video type selects videos; any other value, such as 2, falls back to images.
        val mediaSelection = when (fileType) {
            MEDIA_TYPE_VIDEO -> "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_VIDEO}"
            else -> "$COLUMN_MEDIA_TYPE=${MEDIA_TYPE_IMAGE}"
        }
        // Example: file type 3 and bucket id "42" give "media_type=3 AND bucket_id=?" with
        // selection args ["42"]; without a bucket id, neither the extra clause nor any args are
        // used.
        val selection = bucketId?.let {
            "$mediaSelection AND $COLUMN_BUCKET_ID=?"
        } ?: mediaSelection
        val selectionArgs = bucketId?.let { arrayOf(it) }
        val cursor = contentResolver.query(
            contentUri,
            null,
            selection,
            selectionArgs,
            "$COLUMN_INTERNAL_ID DESC"
        )
        // The cursor is closed once its rows are read; a null cursor yields an empty list.
        return cursor?.let {
            val items = this.readItems(it)
            it.close()
            return items
        } ?: ArrayList()
    }

    override fun onPostExecute(result: List<MediaBucket>?) {
        super.onPostExecute(result)
        // The callback gets a new list built from the result, and nothing is invoked when either
        // the result or the callback is null.
        result?.let {
            callback?.invoke(it.toList())
        }
    }

    /**
     * Buckets are matched with contains and indexOf, so which rows share a bucket depends on how
     * MediaBucket compares after setId and setName. The first row of a bucket sets its addedDate,
     * and that bucket is added even when its first row is a GIF that was left out.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun readItems(cursor: Cursor): List<MediaBucket> =
        mutableListOf<MediaBucket>().apply {
            while (cursor.moveToNext()) {
                // An exception while reading a row, such as a missing column, drops only that row,
                // and the loop goes on to the next.
                try {
                    val id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_INTERNAL_ID))
                    val bucketId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUCKET_ID))
                    val bucketName =
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUCKET_NAME))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA))
                    val title =
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE))
                    val type = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEDIA_TYPE))
                    val mediaBucket = MediaBucket()
                    mediaBucket
                        .apply {
                            setId(bucketId)
                            setName(bucketName)
                        }
                        .also { it ->
                            if (!contains(it)) {
                                // GIF files are only added to a new bucket when GIFs are enabled
                                if (path != null && path.toLowerCase().endsWith("gif")) {
                                    if (FilePickerConfig.isGifEnabled()) {
                                        it.addItem(id, title, path, type)
                                    }
                                } else {
                                    it.addItem(
                                        id,
                                        title,
                                        path,
                                        type
                                    )
                                }
                                it.addedDate = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATE_ADDED))
                                add(it)
                            } else {
                                // Later rows for a known bucket are appended to the bucket already
                                // in the list, with GIF files only added when GIFs are enabled.
                                if (path == null || !path.toLowerCase().endsWith("gif") || FilePickerConfig.isGifEnabled()) {
                                    this[indexOf(it)].addItem(id, title, path, type)
                                }
                            }
                        }
                } catch (e: Exception) {
                    Log.d("PhotoScannerTask", "cant find column")
                }
            }
        }

    private companion object {
        const val EXTRA_BUCKET_ID = "EXTRA_BUCKET_ID"
        const val EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE"
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 3
        const val COLUMN_INTERNAL_ID = "_id"
        const val COLUMN_BUCKET_ID = "bucket_id"
        const val COLUMN_BUCKET_NAME = "bucket_display_name"
        const val COLUMN_DATA = "_data"
        const val COLUMN_TITLE = "title"
        const val COLUMN_MEDIA_TYPE = "media_type"
        const val COLUMN_DATE_ADDED = "date_added"
    }
}

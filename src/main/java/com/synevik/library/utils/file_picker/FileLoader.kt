/*
 * Two top-level entry points that start background tasks and deliver their results through
 * callbacks. From Java they are reached as static methods of FileLoader.
 */
@file:JvmName("FileLoader")

package com.synevik.library.utils.file_picker

import android.content.ContentResolver
import android.os.Bundle

import com.synevik.library.core.models.media.MediaBucket
import com.synevik.library.data.models.files.FileType
import com.synevik.library.data.models.files.MediaFile
import com.synevik.library.utils.file_picker.bucket.BucketsCallback

/**
 * The result arrives through the callback as a list of MediaBucket once MediaLoaderTask completes.
 */
fun loadFiles(contentResolver: ContentResolver, args: Bundle, callback: (List<MediaBucket>) -> Unit) {
    MediaLoaderTask(contentResolver, args, callback).execute()
}

fun scanFiles(
    contentResolver: ContentResolver,
    fileTypes: List<FileType>,
    fileComparator: Comparator<MediaFile>?,
    fileResultCallback: BucketsCallback
) {
    // The comparator may be null, and results go to the BucketsCallback.
    FileScanTask(contentResolver, fileTypes, fileComparator, fileResultCallback).execute()
}

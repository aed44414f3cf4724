/*
 * Receives loaded files grouped by FileCategory, delivered as one map.
 */
package com.synevik.library.utils.file_picker.bucket

import com.synevik.library.core.models.media.FileCategory
import com.synevik.library.core.models.media.FileItem

interface BucketsCallback {
    fun onBucketsLoaded(bucketsMap: Map<FileCategory, List<FileItem>>)
}

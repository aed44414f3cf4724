/*
 * Starts downloads through the system DownloadManager into the app's external downloads folder and
 * reports when they finish to a listener. Construction registers a receiver for download-complete
 * broadcasts. download() enqueues a request and records the returned id with its destination file.
 * The receiver checks incoming ids against that record. Only ids this instance enqueued lead to
 * callbacks: those started with enqueue true get a content URI and MIME type, and the rest get a
 * bare foreign-completion call. With a null context nothing is registered and download does
 * nothing; unregister() removes the receiver added at construction.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.synevik.library.data.storage.local.config.FileProviderConfig
import com.synevik.library.extensions.formatDate
import com.synevik.library.extensions.getMimeType
import java.io.File

internal class FileDownloader(private val context: Context?) {

    var listener: DownloadListener? = null

    /**
     * Maps each id returned by enqueue to its destination file; the receiver ignores any broadcast
     * id that is not in here.
     */
    private val downloadFiles = mutableMapOf<Long, File>()

    // Downloads whose completion is reported to the listener with a content URI of the file
    private val notifyIds = mutableListOf<Long>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (context != null) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                downloadFiles[downloadId]?.let { file ->
                    if (notifyIds.contains(downloadId)) {
                        // When no FileProvider authority is configured, the completion is dropped
                        // without any callback.
                        FileProviderConfig.getAuthority()?.let { authority ->
                            val uri = FileProvider.getUriForFile(context, authority, file)

                            listener?.onDownloadComplete(uri, file.name.getMimeType())
                        }
                    } else {
                        this@FileDownloader.listener?.onForeignDownloadComplete()
                    }
                }
            }
        }
    }

    init {
        context?.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun download(
        url: String,
        name: String?,
        enqueue: Boolean
    ) {
        context?.let { ctx ->
            val timeStamp = System.currentTimeMillis()
            // A null name takes the last URL path segment, so a URL ending in "/files/report.pdf"
            // gives "report.pdf". One ending in "/" gives an empty string, which, like a blank
            // explicit name, is replaced by the formatted current time.
            val fileName = name ?: url.substringAfterLast("/")
            val fileNameWithTimeStamp = if (fileName.isBlank()) timeStamp.formatDate() else fileName

            val file = File(
                ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileNameWithTimeStamp
            )

            val request = DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setTitle(fileNameWithTimeStamp)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

            val downloadManager = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = downloadManager.enqueue(request)

            downloadFiles[id] = file

            // With enqueue false the file is still tracked, so its completion triggers
            // onForeignDownloadComplete.
            if (enqueue) notifyIds.add(id)
        }
    }

    fun unregister() {
        context?.unregisterReceiver(receiver)
    }

    interface DownloadListener {
        fun onDownloadComplete(uri: Uri, mimeType: String)
        fun onForeignDownloadComplete()
    }
}

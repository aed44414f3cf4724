/*
 * Uploads one file in the background through WorkManager and reports the outcome as output data.
 * enqueueUpload packs the path, cid and chat id into input data, and doWork reads them back and
 * passes the path to uploadFile. uploadFile wraps the file in a multipart part whose body reports
 * write progress, and it publishes each fraction with setProgress from a coroutine in the same
 * scope as the upload call. Success output carries the server's upload fields, and failure output
 * carries the file name and chat id.
 */
package com.synevik.library.utils.upload_download

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.core.SyneVik
import com.synevik.library.extensions.asRequestBody
import com.synevik.library.extensions.getMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Resolved lazily through the overridden getKoin, so it comes from the SDK's Koin container on
     * first use.
     */
    private val uploadApi: ChatSessionRepository by inject()

    override suspend fun doWork(): Result {
        val filePath = inputData.getString("filePath")
        // A missing chatId reads as -1, and that value is passed into every output unchanged.
        val chatId = inputData.getInt("chatId", -1)
        val cid = inputData.getString("cid")

        // Only a missing path is checked here; the file's existence is not checked before
        // uploadFile.
        return if (filePath == null) {
            Log.e("HCUploadWorker", "onHandleWork: Invalid file URI")
            Result.failure(
                workDataOf(
                    "fileName" to null,
                    "chatId" to chatId
                )
            )
        } else {
            uploadFile(filePath, cid, chatId)
        }
    }

    // Koin instance of the SDK rather than the global one
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    private suspend fun uploadFile(filePath: String, cid: String?, chatId: Int): Result {
        // coroutineScope lets the progress callback launch child coroutines, and it does not
        // return until those launches have finished.
        return coroutineScope {
            val file = File(filePath)
            try {
                val f = file.buildFilePart {
                    // The listener callback is not a suspend function, so setProgress is launched
                    // rather than called directly.
                    launch {
                        setProgress(
                            workDataOf(
                                "progress" to it,
                                "fileName" to file.name,
                                "chatId" to chatId
                            )
                        )
                    }
                }
                // await suspends until the call completes. Any exception from this call or from
                // building the part is caught below and turns into a failure result.
                val upload = uploadApi.apiDevice.uploadFile(
                    f
                ).await()

                Result.success(
                    workDataOf(
                        "chatId" to chatId,
                        "cid" to cid,
                        "originalFilename" to withContext(Dispatchers.IO) {
                            // This reverses the URL-encoding applied when the part was built, so
                            // "a+b.png" becomes "a b.png". If decoding throws, the raw server
                            // value is kept.
                            try {
                                URLDecoder.decode(upload.originalFilename, "UTF-8")
                            } catch (e: Exception) {
                                upload.originalFilename
                            }
                        },
                        "url" to upload.url,
                        "format" to upload.format,
                        "cdnName" to upload.publicId,
                        "bytes" to (upload.bytes ?: 0L),
                        "mimeType" to filePath.getMimeType().substringBefore("/")
                    )
                )
            } catch (e: Exception) {
                Log.e("HCLog", "Upload error: ${e.localizedMessage}")
                Result.failure(
                    workDataOf(
                        "fileName" to file.name,
                        "chatId" to chatId
                    )
                )
            }
        }
    }

    /**
     * The part uses the form field "file". The name is URL-encoded, so "a b.png" is sent as
     * "a+b.png".
     */
    private fun File.buildFilePart(onProgressUpdate: (Float) -> Unit): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(name, "utf-8"),
            createProgressRequestBody(this, onProgressUpdate)
        )
    }

    private fun createRequestBody(file: File): RequestBody {
        return file.asRequestBody()
    }

    private fun createProgressRequestBody(
        file: File,
        onProgressUpdate: (Float) -> Unit
    ): RequestBody {
        return ProgressRequestBody(createRequestBody(file), object :
            ProgressRequestBody.Listener {
            override fun onProgress(written: Long, length: Long) {
                Log.d("WRITE_PROGRESS", "written: $written length: $length")
                // This gives the fraction written so far; for example, 512 of 2048 bytes gives
                // 0.25.
                val progress = written.toFloat() / length
                Log.d("WRITE_PROGRESS", "progress: $progress")
                onProgressUpdate(progress)
            }
        })
    }

    companion object {
        /**
         * Each call enqueues a new, independent request with no uniqueness constraint. The
         * returned id lets callers observe that request's progress and output.
         */
        fun enqueueUpload(context: Context, path: String, cid: String, chatId: Int): UUID {
            val data =
                workDataOf("filePath" to path, "cid" to cid, "chatId" to chatId)
            val request = OneTimeWorkRequestBuilder<UploadWorker>()
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).beginWith(request).enqueue()
            return request.id
        }
    }
}

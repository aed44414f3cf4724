package com.synevik.library.utils.upload_download

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

/**
 * Wraps a request body and reports to [listener] how many bytes have been written so far.
 */
internal class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: Listener
) : RequestBody() {

    interface Listener {
        fun onProgress(written: Long, length: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        val counting = object : ForwardingSink(sink as Sink) {
            private var written = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(written, length)
            }
        }
        val buffered = Okio.buffer(counting)
        delegate.writeTo(buffered)
        buffered.flush()
    }
}

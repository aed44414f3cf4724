/*
 * Extends the app-compat edit text so that a keyboard can commit rich content such as images and
 * GIFs into it. onCreateInputConnection advertises the accepted MIME types and wraps the standard
 * input connection with a commit callback. That callback gets temporary read permission when the
 * keyboard asks for it, hands the content to saveContent and releases the permission afterwards.
 * saveContent either forwards a link or copies the content into the cache directory and reports
 * the file path to the listener.
 */
package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import java.io.File
import java.io.FileOutputStream

class RichEditText : AppCompatEditText {

    /**
     * Receives each committed item; when it is null, image and GIF content is still copied into
     * the cache but nothing is reported.
     */
    var listener: ContentListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr)

    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection {
        val ic = super.onCreateInputConnection(editorInfo)
        try {
            // A null EditorInfo lands in the catch block, which returns the plain connection, so
            // the view still takes text but not rich content.
            if (editorInfo == null) throw NullPointerException()
            EditorInfoCompat.setContentMimeTypes(editorInfo,
                arrayOf("image/gif", "image/*", "image/jpg", "image/png"))
            val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
                val lacksPermission = (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                if (Build.VERSION.SDK_INT >= 25 && lacksPermission) {
                    try {
                        inputContentInfo.requestPermission()
                    }catch (e: Exception){
                        // Returning false tells the keyboard the content was not accepted when
                        // permission cannot be obtained.
                        return@OnCommitContentListener false
                    }
                }
                try {
                    saveContent(inputContentInfo)
                } finally {
                    if (Build.VERSION.SDK_INT >= 25 && lacksPermission) {
                        inputContentInfo.releasePermission()
                    }
                }
                return@OnCommitContentListener true
            }
            val wrappedIc = InputConnectionCompat.createWrapper(ic, editorInfo, callback)
            return wrappedIc
        }catch (e: Exception){
            return ic
        }
    }

    private fun saveContent(inputContentInfo: InputContentInfoCompat) {
        // A non-blank link URI takes priority, so only the link text is reported and nothing is
        // copied.
        val link = inputContentInfo.linkUri?.toString()
        if (!link.isNullOrBlank()){
            listener?.onLinkReceived(link)
        } else {
            val description = inputContentInfo.description
            // The cache file is named after the text following the last slash of the content URI,
            // so two items whose URIs end the same way overwrite each other.
            val contentPath = File(context.cacheDir, inputContentInfo.contentUri.toString().substringAfterLast("/"))
            context.contentResolver.openInputStream(inputContentInfo.contentUri)?.use { input ->
                FileOutputStream(contentPath).use { outputStream ->
                    input.copyTo(outputStream)
                }
            }
            // The MIME type alone picks the callback: GIFs go to onGifReceived, every other type
            // to onImageReceived, each with the cache file path.
            if (description.hasMimeType("image/gif")) {
                listener?.onGifReceived(contentPath.path)
            } else {
                listener?.onImageReceived(contentPath.path)
            }
        }
    }

    /**
     * Image and GIF callbacks get a cache file path, while onLinkReceived gets the link text,
     * despite the shared parameter name.
     */
    interface ContentListener {
        fun onImageReceived(path: String?)
        fun onGifReceived(path: String?)
        fun onLinkReceived(path: String?)
    }

}

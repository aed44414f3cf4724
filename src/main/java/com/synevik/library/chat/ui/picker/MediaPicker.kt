package com.synevik.library.chat.ui.picker

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import com.synevik.library.core.Callback

/**
 * Lets the user choose photos or documents to send. The choice comes back to the fragment's
 * onActivityResult: request [REQUEST_PHOTOS] with the uris under "SELECTED_PHOTOS", or
 * [REQUEST_DOCS] with the uris under "SELECTED_DOCS". The callback gets true when the chooser
 * opened and an error when it could not.
 */
class MediaPicker private constructor() {

    private var limit = 1

    @StyleRes
    private var theme = 0

    fun setLimit(limit: Int): MediaPicker = apply { this.limit = limit.coerceAtLeast(1) }

    fun setTheme(@StyleRes theme: Int): MediaPicker = apply { this.theme = theme }

    fun pickImages(fragment: Fragment, callback: Callback<Boolean>) =
        pick(fragment, callback, MediaPickerActivity.MODE_PHOTOS, REQUEST_PHOTOS)

    fun pickFiles(fragment: Fragment, callback: Callback<Boolean>) =
        pick(fragment, callback, MediaPickerActivity.MODE_DOCS, REQUEST_DOCS)

    private fun pick(fragment: Fragment, callback: Callback<Boolean>, mode: String, requestCode: Int) {
        val context = fragment.context
        if (context == null) {
            callback.onError("The fragment is not attached")
            return
        }
        val intent = Intent(context, MediaPickerActivity::class.java)
            .putExtra(MediaPickerActivity.EXTRA_MODE, mode)
            .putExtra(MediaPickerActivity.EXTRA_LIMIT, limit)
            .putExtra(MediaPickerActivity.EXTRA_THEME, theme)
        try {
            fragment.startActivityForResult(intent, requestCode)
            callback.onSuccess(true)
        } catch (e: ActivityNotFoundException) {
            callback.onError(e.message ?: "The picker is not available")
        } catch (e: SecurityException) {
            callback.onError(e.message ?: "No access to the files")
        }
    }

    companion object {
        const val REQUEST_PHOTOS = 233
        const val REQUEST_DOCS = 234

        @JvmStatic
        fun instance(): MediaPicker = MediaPicker()
    }
}

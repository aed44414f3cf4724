/*
 * Opens the system content chooser once per fresh start, filtered to images or to any type by
 * mode, and turns the result into either a cancelled result or a string list of uris under a
 * mode-specific key, capped at the limit. The mode, limit and theme extras are read from the
 * launching intent in both onCreate and onActivityResult.
 */
package com.synevik.library.chat.ui.picker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

/**
 * A screen without UI that opens the system chooser for images or documents and hands the
 * chosen uris back to [MediaPicker]'s caller as "SELECTED_PHOTOS" / "SELECTED_DOCS" string lists.
 */
class MediaPickerActivity : Activity() {

    private val mode: String get() = intent.getStringExtra(EXTRA_MODE) ?: MODE_PHOTOS

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(EXTRA_THEME, 0)
        // The theme is set before super.onCreate so that it applies to this screen.
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        // After recreation the chooser is already open, and starting it again would open a second
        // one.
        if (savedInstanceState != null) return
        val limit = intent.getIntExtra(EXTRA_LIMIT, 1)
        val chooser = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mode == MODE_PHOTOS) "image/*" else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
        try {
            startActivityForResult(chooser, REQUEST_CHOOSE)
        } catch (e: ActivityNotFoundException) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CHOOSE) return
        val limit = intent.getIntExtra(EXTRA_LIMIT, 1)
        val uris = ArrayList<String>()
        data?.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri.toString())
        }
        // A single pick arrives in data rather than clipData, so data is read only when the clip
        // gave no uris.
        if (uris.isEmpty()) data?.data?.let { uris.add(it.toString()) }
        if (resultCode == RESULT_OK && uris.isNotEmpty()) {
            val key = if (mode == MODE_PHOTOS) "SELECTED_PHOTOS" else "SELECTED_DOCS"
            // For example, with a limit of 2 and three picked uris, only the first two are
            // returned.
            setResult(RESULT_OK, Intent().putStringArrayListExtra(key, ArrayList(uris.take(limit))))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        internal const val EXTRA_MODE = "mode"
        internal const val EXTRA_LIMIT = "limit"
        internal const val EXTRA_THEME = "theme"
        internal const val MODE_PHOTOS = "photos"
        internal const val MODE_DOCS = "docs"
        private const val REQUEST_CHOOSE = 1
    }
}

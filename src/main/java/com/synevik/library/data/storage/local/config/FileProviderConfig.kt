package com.synevik.library.data.storage.local.config

import android.content.Context

/**
 * Authority of the FileProvider that shares downloaded files with other apps; null until
 * [init] ran, which makes the downloader fall back to plain file uris.
 */
object FileProviderConfig {

    private var authority: String? = null

    fun init(context: Context) {
        authority = context.packageName + ".synevik.fileprovider"
    }

    fun getAuthority(): String? = authority
}

package com.synevik.library.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.synevik.library.data.storage.local.config.FileProviderConfig

/**
 * Starts the SDK when the app process starts, before any Activity: builds its Koin container and
 * client through [SyneVik.init], so the host app never has to pass its Application. It is
 * declared in the manifest with the authority "<applicationId>.synevikinitprovider" and serves no
 * data.
 */
class SyneVikInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val context = context?.applicationContext ?: return false
        FileProviderConfig.init(context)
        SyneVik.init(context)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}

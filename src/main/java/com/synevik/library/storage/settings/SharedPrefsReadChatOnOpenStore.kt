/*
 * Reads the read-on-open flag from SharedPreferences, returning true when no value was stored.
 */
package com.synevik.library.storage.settings

import android.content.SharedPreferences

import com.google.gson.Gson

internal class SharedPrefsReadChatOnOpenStore(
    private val prefs: SharedPreferences,
    gson: Gson
): ReadChatOnOpenStore {

    override fun shouldReadChatOnOpen()
    = prefs.getBoolean("shouldReadChatOnOpen", true)
}

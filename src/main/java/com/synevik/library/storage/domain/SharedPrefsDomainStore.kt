/*
 * Persists the domain under one SharedPreferences key, applying edits asynchronously.
 */
package com.synevik.library.storage.domain

import android.content.SharedPreferences

internal class SharedPrefsDomainStore(
    private val prefs: SharedPreferences
) : DomainStore {

    override var domain: String?
        get() = prefs.getString("domain", null)
        set(value) = prefs.edit().putString("domain", value).apply()

}

/*
 * Persists settings in SharedPreferences, storing options and application attributes as Gson JSON
 * and feature flags as booleans with per-key defaults.
 */
package com.synevik.library.storage.settings

import android.content.SharedPreferences

import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

internal class SharedPrefsSettingsStore(
    private val prefs: SharedPreferences,
    private val gson: Gson
) : SettingsStore {

    override var options: HCOptions?
        get() {
            // When the key is absent json is null, and Gson's fromJson returns null for a null
            // string, so the getter yields null.
            val json = prefs.getString(KEY_OPTIONS, null)
            return gson.fromJson(json, HCOptions::class.java)
        }
        set(value) {
            // Assigning null keeps the previously saved options, unlike appAttributes below, which
            // deletes its key.
            if (value == null) return
            prefs.edit().putString(KEY_OPTIONS, gson.toJson(value)).apply()
        }

    override var appAttributes: AppAttributes?
        get() {
            val json = prefs.getString(KEY_APP_ATTRIBUTES, null)
            return gson.fromJson(json, AppAttributes::class.java)
        }
        set(value) {
            // Null removes the stored attributes, so the getter returns null afterwards.
            if (value == null) {
                prefs.edit().remove(KEY_APP_ATTRIBUTES).apply()
            } else {
                prefs.edit().putString(KEY_APP_ATTRIBUTES, gson.toJson(value)).apply()
            }
        }

    override var attachments: Boolean
        get() = prefs.getBoolean(KEY_ATTACHMENTS, false)
        set(value) = prefs.edit().putBoolean(KEY_ATTACHMENTS, value).apply()

    override var chatRating: Boolean
        get() = prefs.getBoolean(KEY_CHAT_RATING, true)
        set(value) = prefs.edit().putBoolean(KEY_CHAT_RATING, value).apply()

    override var branding: Boolean
        get() = prefs.getBoolean(KEY_BRANDING, false)
        set(value) = prefs.edit().putBoolean(KEY_BRANDING, value).apply()

    /**
     * Wipes all keys in this preferences file, so each flag falls back to its default and both
     * JSON values read as null.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {

        private const val KEY_OPTIONS = "options_data"
        private const val KEY_APP_ATTRIBUTES = "application_data"
        private const val KEY_ATTACHMENTS = "attachments"
        private const val KEY_CHAT_RATING = "chat_rating"
        private const val KEY_BRANDING = "branding"

    }

}

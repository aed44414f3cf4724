/*
 * Stores session fields in SharedPreferences, with the user serialized to JSON by Gson and ints
 * using -1 as the unset marker.
 */
package com.synevik.library.storage.session

import android.content.SharedPreferences

import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

internal class SharedPrefsSessionStore(
    private val prefs: SharedPreferences,
    private val gson: Gson
) : SessionStore {

    override var user: HCUser?
        get() {
            // A missing key returns null before Gson is called.
            val json = prefs.getString(KEY_USER, null) ?: return null
            return gson.fromJson(json, HCUser::class.java)
        }
        set(value) {
            // A null user is ignored, so the previously stored user survives; only clear removes
            // it.
            if (value != null) {
                prefs.edit().putString(KEY_USER, gson.toJson(value)).apply()
            }
        }

    override var userId: Int
        get() = prefs.getInt(KEY_USER_ID, -1)
        set(value) = prefs.edit().putInt(KEY_USER_ID, value).apply()

    override var deviceId: Int
        get() = prefs.getInt(KEY_DEVICE_ID, -1)
        set(value) = prefs.edit().putInt(KEY_DEVICE_ID, value).apply()

    // A negative stored value means no last chat
    override var lastChatId: Int?
        get() {
            val read = prefs.getInt(KEY_LAST_CHAT, -1)
            // For example, a stored 7 returns 7, while the -1 written for null, or an absent key,
            // returns null.
            return if (read < 0) null else read
        }
        set(value) = prefs.edit().putInt(KEY_LAST_CHAT, value ?: -1).apply()

    override var lastChatBroadcast: Boolean
        get() = prefs.getBoolean(KEY_LAST_CHAT_BROADCAST, false)
        set(value) = prefs.edit().putBoolean(KEY_LAST_CHAT_BROADCAST, value).apply()

    override var chatScreen: String?
        get() = prefs.getString(KEY_CHAT_SCREEN, null)
        set(value) = prefs.edit().putString(KEY_CHAT_SCREEN, value).apply()

    /**
     * Removes every key in this preferences file in one edit, not just the ones named below.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {

        private const val KEY_USER = "user"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_LAST_CHAT = "last_chat"
        private const val KEY_LAST_CHAT_BROADCAST = "last_chat_broadcast"
        private const val KEY_CHAT_SCREEN = "chat_screen"

    }

}

/*
 * Keeps auth state in SharedPreferences, with objects serialized to JSON by Gson. Each token is
 * stored under key_token_ plus its domain, and LAST_USER records the domain that saved most
 * recently. getLastUserToken follows LAST_USER to that key, so it finds nothing until saveToken
 * has run, and removeToken clears the pair. Every write uses apply(), so it reaches disk
 * asynchronously.
 */
package com.synevik.library.storage.auth

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel

internal class SharedPrefsAuthStorage(
    private val sp: SharedPreferences,
    private val gson: Gson
) : AuthStorage {

    companion object {
        private const val KEY_TOKEN = "key_token_"
        private const val LAST_USER = "last_user"
        private const val KEY_LAST_USER_EMAIL = "user_email"
        private const val KEY_FIREBASE_TOKEN = "firebase_key_token"
        private const val KEY_REGISTRATION_DATA = "registration_data"
    }

    /**
     * Two lookups: if LAST_USER is a.com, the token is read from key_token_a.com. Null comes back
     * when either key is missing.
     */
    override fun getLastUserToken(): Token? {
        val lastUser = sp.getString(LAST_USER, null)
        var lastUserToken: Token? = null

        if (lastUser != null) {
            val tokenJson = sp.getString(KEY_TOKEN + lastUser, null)
            if (tokenJson != null) {
                lastUserToken = gson.fromJson(tokenJson, Token::class.java)
            }
        }
        return lastUserToken
    }

    override fun getFirebaseKeyToken(): String? =
        sp.getString(KEY_FIREBASE_TOKEN, null)

    /**
     * Gson returns null for a null string, so this yields null when nothing was saved.
     */
    override fun getRegistrationData(): InitModel? =
        gson.fromJson(
            sp.getString(KEY_REGISTRATION_DATA, null),
            InitModel::class.java
        )

    override fun removeToken(domain: String) {
        // The stored last user takes precedence over the passed domain
        val user = sp.getString(LAST_USER, null)
        // For example, with LAST_USER set to a.com and domain set to b.com, key_token_a.com is
        // removed and the token for b.com stays.
        val lastUser = user ?: domain

        sp
            .edit()
            .remove(LAST_USER)
            .remove(KEY_LAST_USER_EMAIL)
            .remove(KEY_TOKEN + lastUser)
            .apply()
    }

    /**
     * Storing the token and naming its domain as the last user in one edit makes the next
     * getLastUserToken return this token.
     */
    override fun saveToken(domain: String, token: Token) {
        sp
            .edit()
            .apply {
                putString(KEY_TOKEN + domain, gson.toJson(token))
                putString(LAST_USER, domain)
            }
            .apply()
    }

    override fun saveFirebaseKeyToken(token: String) {
        sp
            .edit()
            .putString(KEY_FIREBASE_TOKEN, token)
            .apply()
    }

    /**
     * A null model is stored as the text null, which Gson reads back as null.
     */
    override fun saveRegistrationData(model: InitModel?) {
        sp
            .edit()
            .putString(KEY_REGISTRATION_DATA, gson.toJson(model))
            .apply()
    }
}

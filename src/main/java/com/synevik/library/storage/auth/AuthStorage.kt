/*
 * Contract for persisting registration data, the push token and auth tokens per domain, and for
 * reading back the last user's token.
 */
package com.synevik.library.storage.auth

import com.synevik.library.repository.models.local.InitModel

internal interface AuthStorage {

    fun saveRegistrationData(model: InitModel?)

    fun getRegistrationData(): InitModel?

    fun saveFirebaseKeyToken(token: String)

    fun getFirebaseKeyToken(): String?

    fun saveToken(domain: String, token: Token)

    fun removeToken(domain: String)

    fun getLastUserToken(): Token?
}

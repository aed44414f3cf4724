/*
 * Pairs an auth token string with its domain.
 */
package com.synevik.library.storage.auth

internal data class Token(
    val domain: String,
    val token: String
)

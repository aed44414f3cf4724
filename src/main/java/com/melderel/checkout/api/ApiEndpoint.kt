/*
 * Pairs each endpoint with the path string that getPath returns, one per enum constant.
 */
package com.melderel.checkout.api

enum class ApiEndpoint constructor(private val path: String) {
    WALLET_INITIATE("/api/v2/payment/initiate/"),
    WALLET_CONFIRM("api/v2/payment/confirm/"),
    FETCH_BANK_LIST("/api/v2/bank/");

    fun getPath(): String {
        return path
    }
}

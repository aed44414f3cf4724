/*
 * Maps each API action to the lowercase string key that getAction returns for it.
 */
package com.melderel.checkout.api

enum class ApiAction constructor(private val action: String) {
    WALLET_INITIATE("wallet_initiate"),
    WALLET_CONFIRM("wallet_confirm"),
    FETCH_BANK_LIST("fetch_bank_list"),
    FETCH_CARD_BANK_LIST("fetch_card_bank_list");

    fun getAction(): String {
        return action
    }
}

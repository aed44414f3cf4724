package com.melderel.checkout.helper

import androidx.appcompat.widget.SearchView
import com.melderel.checkout.banking.helper.BankingData

/**
 * Lets the checkout container show the bank search field of the payment type on screen, and make
 * the payment through the bank chosen there.
 */
open class BaseCommunicator {

    private val searchViews = mutableMapOf<String, SearchView>()

    open fun addSearchView(paymentType: String, searchView: SearchView) {
        searchViews[paymentType] = searchView
    }

    fun getSearchView(paymentType: String): SearchView? = searchViews[paymentType]

    /** Overridden by the container that opened the bank screen; [done] gets why the payment was not made. */
    open fun pay(bankingData: BankingData, done: (String?) -> Unit) {}
}

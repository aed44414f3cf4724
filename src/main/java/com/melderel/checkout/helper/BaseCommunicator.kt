package com.melderel.checkout.helper

import androidx.appcompat.widget.SearchView

/**
 * Lets the checkout container show the bank search field of the payment type on screen.
 */
open class BaseCommunicator {

    private val searchViews = mutableMapOf<String, SearchView>()

    open fun addSearchView(paymentType: String, searchView: SearchView) {
        searchViews[paymentType] = searchView
    }

    fun getSearchView(paymentType: String): SearchView? = searchViews[paymentType]
}

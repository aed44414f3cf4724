/*
 * Reports a chosen tip amount as a nullable String, or cancellation.
 */
package com.app.foodmandu.model.listener

interface RiderTipListener {
    fun onTipSelected(amount: String?)
    fun onCancelTipClicked()
}

/*
 * Screen callbacks for checkout configuration, receiving either the loaded config or an error
 * message.
 */
package com.app.foodmandu.feature.cart.checkout

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.checkout.CheckoutConfig

interface CheckoutView: BaseView {
    fun populateData(config: CheckoutConfig)
    fun onCheckoutConfigError(message: String?)
}

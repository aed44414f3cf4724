/*
 * Requests the checkout configuration for a cart and address while the view shows loading. It then
 * hides loading and hands the view either the config or the error message.
 */
package com.app.foodmandu.feature.cart.checkout

import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.util.getSubscription

class CheckoutPresenter: BasePresenter<CheckoutView>() {
    private val interactor = CheckoutInteractor()

    fun checkoutConfig(cartId: Int, addressId: Int) {
        ifViewAttached { view ->
            view.showLoading()
            interactor.checkoutConfiguration(cartId, addressId).getSubscription()?.subscribe({
                view.hideLoading()
                view.populateData(it)
            }, {
                view.hideLoading()
                view.onCheckoutConfigError(it.message)
            })?.let { compositeDisposable?.add(it) }
        }
    }
}

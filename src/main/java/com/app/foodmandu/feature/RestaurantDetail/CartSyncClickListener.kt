/*
 * Syncs the shopping carts on tap and then opens the basket whether the sync succeeds or fails.
 * Only a service-unavailable answer goes to maintenance mode instead.
 */
package com.app.foodmandu.feature.RestaurantDetail

import android.view.View

import com.app.foodmandu.feature.http.ShoppingCartSyncService

class CartSyncClickListener(private val activity: RestaurantDetailActivityK) : View.OnClickListener {

    override fun onClick(v: View?) {
        ShoppingCartSyncService.syncShoppingCarts(CartSyncListener())
    }

    internal inner class CartSyncListener : ShoppingCartSyncService.ShoppingCartSyncListener {
        override fun onCartSyncSuccess(statusCode: Int) {
            activity.doViewBasket()
        }

        override fun onCartSyncFail(statusCode: Int, message: String) {
            activity.doViewBasket()
        }

        override fun onServiceUnavailable(message: String) {
            activity.navigateToMaintenanceMode(message)
        }
    }
}

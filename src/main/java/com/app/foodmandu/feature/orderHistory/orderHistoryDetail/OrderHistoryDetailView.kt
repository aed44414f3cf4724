/*
 * Callbacks the order detail presenter uses for vendor unavailability, basket state, empty results
 * and navigation, plus doReorder and callReorder hooks that continue the reorder.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.ShoppingCart
import java.util.ArrayList

interface OrderHistoryDetailView : BaseView {
    fun checkItemInBasket()
    fun navigateToBasket(unavailableItems: ArrayList<String>, vendorId: String?)
    fun showNoItems(msgId: Int?)
    fun showVendorUnavailableMessage(msgId: Int?)
    fun doReorder()
    fun callReorder()
    fun showItemInBaskedUI(shoppingCart: ShoppingCart?)
}

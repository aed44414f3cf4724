/*
 * Holds tag strings for looking up fragments by name.
 */
package com.app.foodmandu.util.constants

import com.app.foodmandu.feature.cart.myBasket.ShoppingCartFragment

object TagConstants {
    /**
     * This cannot be const, because it is computed when the object first loads, from the fragment
     * class's simple name. It is a nullable var, so any code can reassign or clear it.
     */
    var TAG_SHOPPING_CART_FRAGMENT: String? = ShoppingCartFragment::class.java.simpleName
    const val TAG_BASKET_DIALOG_FRAGMENT = "BASKET_DIALOG_FRAGMENT"
    const val ORDER_HISTORY_DETAIL_FRAGMENT = "ORDER_HISTORY_DETAIL_FRAGMENT"
}

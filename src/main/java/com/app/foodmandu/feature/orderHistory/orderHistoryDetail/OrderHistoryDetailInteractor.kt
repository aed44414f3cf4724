/*
 * Thin layer over the vendor and cart repositories for the order detail screen. It creates its own
 * repository instances and forwards each call unchanged. Only the cart lookup skips them and
 * queries ShoppingCart directly.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail

import com.app.foodmandu.feature.shared.repository.CartChangeListener
import com.app.foodmandu.feature.shared.repository.CartRepository
import com.app.foodmandu.feature.shared.repository.VendorRepository
import com.app.foodmandu.model.Food
import com.app.foodmandu.model.ShoppingCart
import io.reactivex.Single

class OrderHistoryDetailInteractor {
    private val vendorRepository = VendorRepository()
    private val cartRepository = CartRepository()

    fun checkVendorAvailability(vendorId: String): Single<String> {
        return vendorRepository.checkVendorAvailability(vendorId)
    }

    fun reorderItemsc(pFoodlist: List<Food>?, listener: CartChangeListener) {
        // Passes the food list with fixed extra arguments (0, null and a new empty list), and the
        // outcome arrives through the listener rather than a return value.
        cartRepository.changeCartItemsOnReorder(pFoodlist, 0, listener, null, ArrayList())
    }

    fun syncShoppingCart() : Single<String>{
        return  cartRepository.syncShoppingCart()
    }

    fun findByRestaurantId(restaurantId: String?): ShoppingCart? {
        return ShoppingCart.findByRestaurantId(restaurantId)
    }

    fun deleteCart(restaurantId: String?): Single<String> {
        return cartRepository.deleteCart(restaurantId)
    }
}

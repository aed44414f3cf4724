/*
 * Thin layer between the restaurant detail screen and one RestaurantRepository created with the
 * interactor. Detail requests pass straight through with the caller's listener and coordinates, so
 * results arrive through that listener. The food menu comes back as a Single of FoodMenuVM.
 */
package com.app.foodmandu.feature.RestaurantDetail

import com.app.foodmandu.feature.shared.repository.RestaurantRepository
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener
import com.app.foodmandu.model.viewModel.foodMenu.FoodMenuVM

import io.reactivex.Single

class RestaurantDetailInteractor {
    private val restaurantRepository = RestaurantRepository()

    fun getRestaurantDetail(restaurantId: String?, restaurantLocation: String?,
                            listener: VendorDetailsHttpServiceListener, currentLatitude: Double, currentLongitude: Double) {
        restaurantRepository.getRestaurantDetail(restaurantId, restaurantLocation, listener, currentLatitude, currentLongitude)
    }

    fun getFoodMenu(restaurantId: String?, productListType: String?): Single<FoodMenuVM> {
        return restaurantRepository.getFoodMenu(restaurantId, productListType)
    }
}

/*
 * Passes the latitude and longitude straight to LocationSelectionRepository and returns its Single
 * of ServingRestaurant unchanged, keeping the presenter apart from the repository.
 */
package com.app.foodmandu.feature.splash.preferredLocation

import com.app.foodmandu.feature.shared.repository.LocationSelectionRepository
import com.app.foodmandu.model.ServingRestaurant
import io.reactivex.Single

class PreferredLocationInteractor {
    private val repository = LocationSelectionRepository()

    fun servingRestaurantCount(
            locationLat: String?,
            locationLng:String?
    ):Single<ServingRestaurant> {
        return repository.servingRestaurantCount(
                locationLat,
                locationLng
        )
    }

}

/*
 * Receives from PreferredLocationPresenter the serving-restaurant count for a location, or the
 * error message when that lookup fails.
 */
package com.app.foodmandu.feature.splash.preferredLocation

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.ServingRestaurant

interface PreferredLocationView : BaseView{
    fun populateServingRestaurantCount(
            restaurantCount: ServingRestaurant?
    )

    fun servingRestaurantCountError(
            errorMessage: String?
    )
}

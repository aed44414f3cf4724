/*
 * Looks up a restaurant by id through HomeSubCategoryDTO and formats its opening hours for
 * display.
 */
package com.app.foodmandu.database.databaseManager

import com.app.foodmandu.model.HomeSubCategoryDTO

class RestaurantDbManager {

    fun getDeliveryHoursByRestaurantId(restaurantId: Int): String {
        val homeSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(restaurantId)
        return if (homeSubCategoryDTO != null && homeSubCategoryDTO.openingHours != null) {
            // Every hyphen becomes " to ", so "10:00-22:00" becomes "10:00 to 22:00".
            homeSubCategoryDTO.openingHours.replace("-".toRegex(), " to ")
        } else ""
    }
}

/*
 * Callback contract reporting a click by outer and inner position.
 */
package com.app.foodmandu.feature.RestaurantDetail.base

interface OnRestaurantLayoutClick {
    fun onLayoutClick(
        position: Int?,
        innerPosition: Int?
    )
}

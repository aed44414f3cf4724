package com.app.foodmandu.feature.RestaurantDetail

import com.app.foodmandu.feature.RestaurantDetail.base.OnRestaurantLayoutClick

/**
 * Stateless handler; either position argument may be null.
 */
internal class SpecialMenuClickListener : OnRestaurantLayoutClick {
    override fun onLayoutClick(position: Int?, innerPosition: Int?) {
        // clicks on special menu layouts are ignored
    }
}

/*
 * Queries the ActiveAndroid ShoppingCart table for the first row whose mRestaurantId matches,
 * returning null when none does.
 */
package com.app.foodmandu.database.databaseManager

import com.activeandroid.query.Select
import com.app.foodmandu.model.ShoppingCart

class ShoppingCartDbManager {

    fun findByRestaurantId(mRestaurantId: String?): ShoppingCart? {
        return Select().from(ShoppingCart::class.java).where("mRestaurantId= ?", mRestaurantId)
                .executeSingle<ShoppingCart>()
    }
}

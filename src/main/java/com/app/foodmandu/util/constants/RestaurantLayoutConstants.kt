/*
 * Holds one restaurant layout code, the single letter A.
 */
package com.app.foodmandu.util.constants

object RestaurantLayoutConstants {
    const val LAYOUT_A: String = "A"
}

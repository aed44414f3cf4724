/*
 * Holds fixed, human-readable screen and event name strings for analytics. Each is a compile-time
 * constant copied into every use site, so changing a value changes the reported name everywhere.
 */
package com.app.foodmandu.util.constants

object AnalyticsConstants {
    const val EDIT_PROFILE = "Edit Profile"
    const val ORDER_HISTORY = "Order History"
    const val FOOD_ITEM_ADD = "Food Item Add"
    const val FOOD_ITEM_UPDATE = "Food Item Update"
    const val RESTAURANT_INFO = "Restaurant Information"
    const val ORDER_FILTER = "Order Filter"
    /**
     * Unlike the other values, this one ends in a hyphen, so it reads as a prefix that needs more
     * text appended rather than as a complete name.
     */
    const val RESTAURANT_PROFIL_PREFIX = "RESTAURANT-"
    const val MAIN_HOME = "Main Home"
    const val LOGIN = "Login"
    const val MY_BASKET = "My Basket"
    const val CHECKOUT = "Checkout"
    const val GLOBAL_SEARCH = "Global Search"
    const val SIDE_MENU = "Side Menu"
    const val USER_REGISTER = "User Register"
    const val AUTO_SUGGESTION = "Auto Suggestions"
    const val REVIEW_AND_CONFIRM = "Review And Confirm"
    const val ORDER_SUCCESSFUL = "Order Successful"
}

/*
 * Holds the keys for extras passed between screens, plus one Int code. A sender and a receiver
 * stay in step only if both use the same constant, since the key text itself is what gets matched.
 * Several constants have similar names but distinct values, so pick the exact one the other side
 * reads.
 */
package com.app.foodmandu.util.constants

object IntentConstants {
    /**
     * This is the only Int here; every other member is a String key.
     */
    const val FRAGMENT_CODE = 222
    const val CART_RESTAURANT_ID: String = "cartRestaurantid"
    const val INTENT_HOME_CATEGORY_TITLE: String = "homeCategoryTitle"
    const val INTENT_CATEGORY_ID: String = "categoryId"
    /**
     * The key text is spelled as shown, and a receiver reading by a literal string must use this
     * exact spelling.
     */
    const val UNAVAILABLE_ITEMS: String = "unaavailableItems"
    const val IS_CART_ACTIONBAR: String = "isCartActionbar"
    const val INTENT_RESTAURANT_DATA: String = "intent_restaurant_data"
    const val INTENT_CALL_API: String = "INTENT_CALL_API"
    const val INTENT_SOURCE: String = "intent_source"
    const val INTENT_DISTANCE_CHOOSEN_FIRST_TIME: String =
        "intent_distanceChoosenFirstTime"
    const val INTENT_CALL_HOME_API: String = "callHomeApi"
    /**
     * This key contains spaces, unlike the other keys, and it matches only when written exactly.
     */
    const val OPEN_FEEDBACK_FRAGMENT: String = "open feedback fragment"
    const val INTENT_REQUEST_URL: String = "intent_request_url"
    const val INTENT_REQUEST_OBJ: String = "intent_request_obj"
    const val INTENT_RETURN_URL: String = "INTENT_RETURN_URL"
    /**
     * This key is distinct from UNAVAILABLE_ITEMS and from INTENT_UNAVAILABLE_ITEMS_RESTAURANT, so
     * values stored under one are not found under the others.
     */
    const val INTENT_UNAVAILABLE_ITEMS: String = "INTENT_UNAVAILABLE_ITEMS"
    const val INTENT_USER_DETAIL: String = "intent_user_detail"
    const val INTENT_CITY: String = "INTENT_CITY"
    const val INTENT_TYPE: String = "intent_type"
    const val INTENT_CATEGORY_ICON: String = "categoryicon"
    const val INTENT_SEE_MORE: String = "see_more"
    const val INTENT_UNAVAILABLE_ITEMS_RESTAURANT: String =
        "INTENT_UNAVAILABLE_ITEMS_RESTAURANT"
    const val VENDOR_LOCATION: String = "vendorLocation"
    const val VENDOR_ID: String = "vendorId"
    const val FOOD_ID: String = "foodId"
    /**
     * CATEGORY_ID maps to menuCategoryId, while INTENT_CATEGORY_ID maps to categoryId, so they are
     * two different keys.
     */
    const val CATEGORY_ID: String = "menuCategoryId"
    const val INTENT_LIVE_CONCERT: String = "INTENT_LIVE_CONCERT"
    const val INTENT_MAINTENANCE_MSG: String = "INTENT_MAINTENANCE_MSG"
    const val INTENT_EXISTING_CART_ID: String = "INTENT_EXISTING_CART_ID"
    const val SHOW_MENU_EXPLICITLY: String = "SHOW_MENU_EXPLICITLY"
    const val INTENT_ADDRESS_ID: String = "intent_address_id"
    const val INTENT_PRN: String = "intent_prn"
    const val INTENT_REQUEST_PRN: String = "intent_request_prn"
}

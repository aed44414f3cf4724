/*
 * Holds string constants for analytics event names, parameter keys and parameter values used in
 * preferred-location and address-update tracking. Some are used as Firebase event names, and the
 * rest are source and destination labels naming app screens.
 */
package com.app.foodmandu.feature.analytics

object EventTrackingConstant {

    //User preferred location
    const val EVENT_PREFERED_LOCATION_ADDRESS: String = "event_prefered_location_address"
    /**
     * EventTrackingHelper logs this value as an event name, not as a parameter key.
     */
    const val EVENT_PARAM_PREFERED_LOCATION_UPDATED_ADDRESS : String = "prefered_location_changed"
    const val EVENT_PARAM_PREFERED_LOCATION_LOAD : String = "prefered_location_loaded"

    // Update address
    const val EVENT_UPDATE_ADDRESS : String = "update_address"

    const val EVENT_PARAM_SOURCE : String = "source"
    const val EVENT_PARAM_DESTINATION : String = "destination"


    const val EVENT_SOURCE_BASKET : String = "Basket"
    const val EVENT_SOURCE_RESTAURANT_LIST : String = "Restaurant List"
    const val EVENT_SOURCE_PROFILE : String = "Profile"
    const val EVENT_SOURCE_SPLASH : String = "Splash"
    const val EVENT_SOURCE_NOTIFICATION : String = "Notification"
    const val EVENT_SOURCE_SEARCH : String = "Search"
    const val EVENT_SOURCE_CHECKOUT : String = "Checkout Page"
    const val EVENT_SOURCE_PROFILE_EDIT : String = "Profile Edit"

    /**
     * Has the same text as EVENT_SOURCE_CHECKOUT, so the checkout page has one label whether it is
     * the source or the destination.
     */
    const val EVENT_DESTINATION_CHECKOUT : String = "Checkout Page"
    const val EVENT_DESTINATION_PREFERRED_LOCATION : String = "Preferred Locaiton Page"
    const val EVENT_DESTINATION_ADDRESS_SELECT : String = "Address Selection Page"
    const val EVENT_DESTINATION_ADD_ADDRESS : String = "Add Address"
    /**
     * Same text as EVENT_SOURCE_PROFILE_EDIT.
     */
    const val EVENT_DESTINATION_PROFILE_EDIT : String = "Profile Edit"

}

/*
 * Logs preferred-location events through the application's shared Firebase Analytics instance.
 * Each event is sent with a null parameter bundle.
 */
package com.app.foodmandu.feature.analytics

import com.app.foodmandu.FoodManduApplication

object EventTrackingHelper {


    fun trackPreferedLocationLoad() {
        FoodManduApplication.getFirebaseAnalytics().logEvent("prefered_location_load", null)
    }

    fun trackPreferedLocationChanged() {
        FoodManduApplication.getFirebaseAnalytics()
            .logEvent(EventTrackingConstant.EVENT_PARAM_PREFERED_LOCATION_UPDATED_ADDRESS, null)

    }



}

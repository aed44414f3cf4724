/*
 * Reports the current screen name to Firebase Analytics for a given context. The analytics
 * instance is created at construction, or on first use if it is missing, and a null context makes
 * each call do nothing.
 */
package com.app.foodmandu.feature.analytics

import android.app.Activity
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHelper(val context: Context?) {

    private var firebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }

    fun sendScreenName(screenName: String) {
        context?.let {

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(it)
            }

            // The context must be an Activity, because setCurrentScreen takes one, and the cast
            // throws for any other Context.
            firebaseAnalytics!!.setCurrentScreen(it as Activity, screenName, null)
        }

    }


}

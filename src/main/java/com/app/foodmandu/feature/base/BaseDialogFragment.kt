/*
 * Gives dialog fragments shared helpers for screen-name analytics, a maintenance-mode route and a
 * progress dialog. The analytics helper is built in onCreate and rebuilt on demand if it is still
 * null.
 */
package com.app.foodmandu.feature.base

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.app.foodmandu.feature.analytics.FirebaseAnalyticsHelper
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.routes.Routes

open class BaseDialogFragment : DialogFragment() {
    private var analyticsHelper: FirebaseAnalyticsHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsHelper = FirebaseAnalyticsHelper(context)
    }

    protected fun sendScreenName(screenName: String) {
        // Covers calls made before onCreate has run, so the forced unwrap below never meets null.
        if (analyticsHelper == null) {
            analyticsHelper = FirebaseAnalyticsHelper(context)
        }
        analyticsHelper!!.sendScreenName(screenName)
    }

    protected open fun navigateToMaintenanceMode(message: String?) {
        Routes.navigateToMaintenanceMode(context, message)
    }

    protected fun showLoading(): Unit? {
        return activity?.let { Util.showProgressDialog("", it) }
    }

    protected fun hideLoading() {
        Util.dismissProgressDialog()
    }
}

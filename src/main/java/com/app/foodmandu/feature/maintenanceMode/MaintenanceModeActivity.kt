/*
 * Shows a maintenance screen with the server's message from the intent and an animation. When the
 * screen returns from the background, it asks the presenter to check the server. On a successful
 * answer the presenter calls reloadApplication, which routes back through the splash screen.
 * isFirstLoad skips the check on the first onResume, which comes right after onCreate.
 */
package com.app.foodmandu.feature.maintenanceMode

import android.os.Bundle
import com.app.foodmandu.R
import com.app.foodmandu.feature.base.BaseMvpActivity
import com.app.foodmandu.feature.splash.SplashScreenActivity
import com.app.foodmandu.util.ImageLoadUtil
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.routes.Routes
import kotlinx.android.synthetic.main.activity_maintenance_mode.*

class MaintenanceModeActivity : BaseMvpActivity<MaintenanceModeView, MaintenanceModePresenter>(), MaintenanceModeView {
    // Starts true so that only the first onResume skips the server check.
    private var isFirstLoad = true

    override fun createPresenter(): MaintenanceModePresenter {
        return MaintenanceModePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_mode)
        setMessage()
        setLottieView()
    }

    override fun onResume() {
        super.onResume()
        // Any later resume, such as a return from the background, checks the server and restarts
        // through the splash screen once it answers.
        if (isFirstLoad.not()) {
            presenter.checkServerAvailability()
        } else {
            isFirstLoad = false
        }
    }

    private fun setMessage() {
        // Closes any progress dialog still showing, such as the one ChangePasswordFragment opens
        // before its request. Its onServiceUnavailable path navigates here without closing it.
        Util.dismissProgressDialog() //dismiss progress dialog

        if (intent == null) {
            return
        }
        // If the extra is missing or null, or holds an empty string, the layout's own text stays.
        val message = if (intent.hasExtra("INTENT_MAINTENANCE_MSG")) {
            intent.getStringExtra("INTENT_MAINTENANCE_MSG")
        } else {
            ""
        }
        if (message.isNullOrEmpty().not()) {
            txtMaintenanceDesc?.text = message
        }
    }

    private fun setLottieView() {
        ImageLoadUtil.setLottieObject(lavMaintenanceMode, "images/maintenance", R.raw.maintenance)
    }

    override fun reloadApplication() {
        Routes.navigateToSplashScreen(this, SplashScreenActivity::class.java)
    }
}

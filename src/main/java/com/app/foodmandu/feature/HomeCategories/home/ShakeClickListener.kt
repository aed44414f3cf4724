/*
 * Handles a tap on the home screen's shake entry by sending a pre-result request through the
 * fragment's shake service after a network check. The inner listener turns the answer into
 * navigation. On success it hides the frmShake frame and opens the offers activity with prize,
 * code and rules as extras. A service-unavailable answer goes to maintenance mode, and an error
 * shows a dialog with the message.
 */
package com.app.foodmandu.feature.HomeCategories.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import com.app.foodmandu.R
import com.app.foodmandu.feature.http.ShakeHttpService
import com.app.foodmandu.feature.offersOnShake.OffersOnDeviceShakeActivity
import com.app.foodmandu.model.FoodFest.shakeGame.ShakeGamePreResult
import com.app.foodmandu.util.Util

internal class ShakeClickListener(private val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!Util.hasNetworkAndShowMessage(fragment.context))
            return

        fragment.shakeHttpService.shakePreResult(ShakeListener())
    }


    inner class ShakeListener : ShakeHttpService.ShakeHttpServiceListener {
        override fun onServiceUnavailable(message: String?) {
            fragment.navigateToMaintenanceMode(message)
        }

        override fun onShakeSuccess(shakeGamePreResult: ShakeGamePreResult) {
            // If the fragment no longer has a view, the result is dropped and the offers activity
            // is not started.
            val frameLayout = fragment.view?.findViewById<FrameLayout>(R.id.frmShake) ?: return
            frameLayout.visibility = View.GONE
            val intent = Intent(fragment.context, OffersOnDeviceShakeActivity::class.java)
            intent.putExtra("INTENT_PRIZE", shakeGamePreResult.prize)
            intent.putExtra("INTENT_CODE", shakeGamePreResult.code)
            intent.putExtra("INTENT_RULES", shakeGamePreResult.rules)
            fragment.startActivity(intent)
        }

        override fun onShakeError(statusCode: Int, errorMessage: String?) {
            Util.errorsDialog(fragment.context, errorMessage)
        }
    }
}

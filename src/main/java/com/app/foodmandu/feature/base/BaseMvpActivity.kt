/*
 * Base for Mosby MVP activities. It fills the shared view contract by passing progress, network
 * and message-dialog calls to Util with this activity as context. On every resume it reads the
 * device's last known location and stores its latitude and longitude as strings in
 * LocationPreference, where other screens can read them.
 */
package com.app.foodmandu.feature.base

import android.location.Location

import com.app.foodmandu.Log.Logger
import com.app.foodmandu.util.LocationPreference
import com.app.foodmandu.util.PermissionUtil
import com.app.foodmandu.util.Util
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class BaseMvpActivity<V : MvpView, P : MvpBasePresenter<V>> :
    MvpActivity<V, P>(), BaseActivityView {

    //save the user's current latitude longitude
    override fun onResume() {
        super.onResume()
        Logger.d("basemvp", "onresume")
        // Runs on each resume, so the stored coordinates are refreshed whenever the user returns
        // to any screen built on this class.
        fetchUserLocaion()
    }

    private fun fetchUserLocaion() {
        val fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)
        // Without location permission nothing is requested, and the stored coordinates keep their
        // previous values.
        if (PermissionUtil.checkHasLocationPermission(this!!)) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener(this, OnSuccessListener { location: Location? ->
                    LocationPreference.current_lat = location?.getLatitude()?.toString()
                    LocationPreference.current_lon = location?.getLongitude()?.toString()
                })

        }
    }

    override fun showProgress(message: String) {
        Util.showProgressDialog(message, this)
    }

    override fun showLoading() {
        // An empty message shows the progress dialog with no text.
        showProgress("")
    }

    override fun hideLoading() {
        Util.dismissProgressDialog()
    }

    override fun hasNetworkConnection(): Boolean {
        return Util.isNetworkAvailable(this)
    }

    override fun hasNetworkAndShowMessage(): Boolean {
        return Util.hasNetworkAndShowMessage(this)
    }

    override fun errorsDialog(message: String?) {
        Util.errorsDialog(this, message)
    }

    override fun successDialog(message: String?) {
        Util.successDialog(this, message)
    }

    override fun warningDialog(message: String?) {
        Util.warningDialog(this, message)
    }
}

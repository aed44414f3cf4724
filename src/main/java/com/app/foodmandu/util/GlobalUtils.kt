/*
 * Device helpers for opening the app's Play Store page, checking the GPS provider and fetching the
 * last known location. The location result is sent to a SuccessListener.
 */
package com.app.foodmandu.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import com.app.foodmandu.model.listener.SuccessListener
import com.google.android.gms.location.LocationServices

object GlobalUtils {

    // 1.    Goto Play Store
    fun landToPlaystore(context: Context?) {
        // Takes the package name from the context; with a null context the URL ends in "null" and
        // startActivity is skipped.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName))
        context?.startActivity(intent)
    }

    // Check if the device's location is on or off.
    fun isGPSAvailable(context: Context?): Boolean {
        // The cast needs a non-null context, so callers must pass one here.
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }

    fun getCurrentLocation(context: Context?, listener: SuccessListener<Location>) {
        // With no context, there is no client to ask, so failure is reported at once.
        if (context == null) {
            listener.onFailure()
            return
        }
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        if (PermissionUtils.checkHasLocationPermission(context)) {
            // Needs an Activity; the success callback is bound to that activity's lifecycle and
            // reaches the listener through LastLocationSuccessListener.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener(context as Activity, LastLocationSuccessListener(listener))
        } else {
            listener.onFailure()
        }
    }

}

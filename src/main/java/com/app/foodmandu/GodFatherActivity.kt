/*
 * Base activity that, each time it resumes and only if location permission is granted, reads the
 * fused location provider's last known location and stores its latitude and longitude as strings
 * in LocationPreference for other code to read.
 */
package com.app.foodmandu

import androidx.appcompat.app.AppCompatActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.util.LocationPreference
import com.app.foodmandu.util.PermissionUtil
import com.google.android.gms.location.LocationServices

open class GodFatherActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        Logger.d("godfather", "onresume")
        fetchUserLocaion()
    }

    private fun fetchUserLocaion() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        if (PermissionUtil.checkHasLocationPermission(this)) {
            // lastLocation can succeed with a null location when no fix is cached; both stored
            // coordinates then become null.
            fusedLocationProviderClient.lastLocation
                    .addOnSuccessListener(this) { location ->
                        LocationPreference.current_lat = location?.latitude?.toString()
                        LocationPreference.current_lon = location?.longitude?.toString()
                    }
        }
    }
}

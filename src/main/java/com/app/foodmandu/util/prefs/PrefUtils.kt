/*
 * Stores the device's current and previous coordinates as decimal strings in Prefs, along with a
 * device identifier. Saving a new location first copies the stored current pair into the past
 * pair, so the past pair always holds the location saved one call earlier. The getters parse those
 * strings back into new Location objects and yield 0,0 when nothing has been stored.
 */
package com.app.foodmandu.util.prefs

import android.location.Location

object PrefUtils {

    private const val PREF_CUR_LOC_LAT = "PREF_CUR_LOC_LAT"
    private const val PREF_CUR_LOC_LNG = "PREF_CUR_LOC_LNG"
    private const val PREF_PAST_LOC_LAT = "PREF_PAST_LOC_LAT"
    private const val PREF_PAST_LOC_LNG = "PREF_PAST_LOC_LNG"
    private const val PREF_DEVICE_ID = "PREF_DEVICE_ID"

    // The previously stored current location is kept as the past location before being overwritten
    fun saveCurrentLocation(location: Location?) {
        val pastLat = Prefs.getString(PREF_CUR_LOC_LAT, "0")
        val pastLng = Prefs.getString(PREF_CUR_LOC_LNG, "0")
        savePastLocation(pastLat, pastLng)
        // A null location is stored as "0", so the getters later report 0.0 for both coordinates
        // rather than null.
        Prefs.putString(PREF_CUR_LOC_LAT, location?.latitude?.toString() ?: "0")
        Prefs.putString(PREF_CUR_LOC_LNG, location?.longitude?.toString() ?: "0")
    }

    private fun savePastLocation(lat: String, lng: String) {
        Prefs.putString(PREF_PAST_LOC_LAT, lat)
        Prefs.putString(PREF_PAST_LOC_LNG, lng)
    }

    val currentLocation: Location?
        get() {
            val location = Location("")
            location.latitude = Prefs.getString(PREF_CUR_LOC_LAT, "0").toDouble()
            location.longitude = Prefs.getString(PREF_CUR_LOC_LNG, "0").toDouble()
            return location
        }

    val pastLocation: Location?
        get() {
            val location = Location("")
            location.latitude = Prefs.getString(PREF_PAST_LOC_LAT, "0").toDouble()
            location.longitude = Prefs.getString(PREF_PAST_LOC_LNG, "0").toDouble()
            return location
        }

    fun saveUniqueDeviceId(deviceId: String) {
        Prefs.putString(PREF_DEVICE_ID, deviceId)
    }

    val uniqueDeviceId: String
        get() = Prefs.getString(PREF_DEVICE_ID, "")
}

/*
 * Holds shared preference key names for the device id and for past and current latitude and
 * longitude.
 */
package com.app.foodmandu.util.constants

object PrefConstants {
    const val PREF_DEVICE_ID = "PREF_DEVICE_ID"
    const val PREF_PAST_LOC_LAT = "PREF_PAST_LOC_LAT"
    const val PREF_PAST_LOC_LNG = "PREF_PAST_LOC_LNG"
    const val PREF_CUR_LOC_LAT = "PREF_CUR_LOC_LAT"
    const val PREF_CUR_LOC_LNG = "PREF_CUR_LOC_LNG"
}

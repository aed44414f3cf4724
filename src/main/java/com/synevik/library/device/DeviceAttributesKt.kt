/*
 * Builds a fresh Attributes snapshot describing the device and app. refreshDeviceData fills it
 * from the push token, the app info map, Build constants, the default time zone and locale, and
 * two private helpers that query ConnectivityManager and ActivityManager. Each call starts from a
 * new Attributes object, so nothing carries over between calls.
 */
package com.synevik.library.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.extensions.appInfoMap
import com.synevik.library.extensions.locale
import java.util.TimeZone

internal fun Context.refreshDeviceData(firebaseToken: String): Attributes {
    val attributes = Attributes()

    val appVersions = appInfoMap

    // With a blank token, pushEnabled and id keep whatever values Attributes() starts with, and
    // the only effect is the warning log.
    if (firebaseToken.isNotBlank()) {
        attributes.pushEnabled = true
        attributes.id = firebaseToken
    } else {
        Log.w("HCD", "firebase token is blank")
    }

    attributes.appVersion = appVersions["version_name"]
    attributes.sdkVersion = "3.0.0-alpha.01"
    attributes.deviceManufacturer = Build.MANUFACTURER.toString()
    // Attributes is newly created above, so this is always its starting sessions value plus one;
    // no count from earlier calls is kept here.
    attributes.sessions = attributes.sessions + 1
    attributes.timezone = TimeZone.getDefault().id
    attributes.deviceModel = Build.MODEL.toString()
    attributes.locale = locale
    attributes.osVersion =
        "Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
    attributes.network = getNetworkType(this)
    attributes.deviceFreeMemory = getAvailableMemory(this)

    return attributes
}

/**
 * Labels the active network. Wi‑Fi gives NETWORK_TYPE_WIFI and mobile gives a subtype label.
 * Anything else gives NETWORK_TYPE_UNKNOWN, including no active network at all, where type is
 * null.
 */
private fun getNetworkType(context: Context): String {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = connectivityManager.activeNetworkInfo
    val type = info?.type
    if (type == ConnectivityManager.TYPE_WIFI) {
        return "NETWORK_TYPE_WIFI"
    } else if (type == ConnectivityManager.TYPE_MOBILE) {
        // info cannot be null here because type only equals TYPE_MOBILE when info exists. Subtypes
        // not listed below, such as LTE, fall through to NETWORK_TYPE_MOBILE.
        return when (info!!.subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
            else -> "NETWORK_TYPE_MOBILE"
        }
    } else {
        return "NETWORK_TYPE_UNKNOWN"
    }
}

/**
 * getMemoryInfo fills mi in place, and availMem is then read as the free system memory in bytes.
 */
private fun getAvailableMemory(context: Context): Long? {
    val mi = ActivityManager.MemoryInfo()
    val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(mi)
    return mi.availMem
}

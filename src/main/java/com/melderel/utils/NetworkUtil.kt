package com.melderel.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** True when the device has an active, connected network; false without a context. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}

package com.melderel.utils

import android.content.Context
import androidx.annotation.StringRes

object ResourceUtil {
    /** The string resource, or an empty string without a context. */
    @JvmStatic
    fun getString(context: Context?, @StringRes id: Int): String = context?.getString(id).orEmpty()
}

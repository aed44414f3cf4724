/*
 * Returns today's day name in the default locale, for example Monday; any formatting exception
 * gives an empty string.
 */
package com.app.foodmandu.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    fun getDayOfWeek(): String? {
        try {
            val sdf = SimpleDateFormat("EEEE")
            val d = Date()
            return sdf.format(d)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}

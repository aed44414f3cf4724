/*
 * Shows a login reminder toast and builds an opening-hours label prefixed with today's name.
 */
package com.app.foodmandu.util

import android.content.Context
import android.widget.Toast
import com.app.foodmandu.R

object UIUtil {

    fun showLoginToast(context: Context?) {
        Toast.makeText(context, context?.getString(R.string.txtPleaseLogin), Toast.LENGTH_SHORT).show()
    }

    fun getOpeningHoursDisplay(openingHours: String?): String? {
        val day = DateUtils.getDayOfWeek()
        // For example, "Monday : 10-22"; null hours produce "Monday : null".
        return day + " : " + openingHours
    }

}

/*
 * Turns a past Date into a relative label in minutes, hours, days or weeks, and past about three
 * and a half weeks into a dd/MM/yyyy date. With a context set, the labels come from string
 * resources; without one, fixed uppercase labels such as "3H" are used.
 */
package com.synevik.library.timeformat

import android.content.Context
import com.synevik.library.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeAgoFormatter {

    private var context: Context? = null

    /**
     * This is set once when the formatter is created, so an instance reused later still measures
     * from its creation time.
     */
    private var now: Date = Date()
    private var dateTimeFormat: SimpleDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.ENGLISH)
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("H:mm aa", Locale.ENGLISH)
    private val currentDate = dateTimeFormat.format(Date())

    /**
     * Returns this so the call can be chained with formatTimeAgo; passing null switches to the
     * fixed labels.
     */
    fun setContext(con: Context?): TimeAgoFormatter {
        this.context = con
        return this
    }

    /**
     * Takes the first threshold the elapsed milliseconds fall under and divides with integer
     * truncation. For example, 95 minutes (5,700,000 ms) is past 90 minutes, so 5,700,000 /
     * 3,600,000 gives 1 hour. A future date makes diff negative and yields the just-now label.
     */
    fun formatTimeAgo(startDate: Date): String {
        val diff = now.time - startDate.time

        if (context != null) {
            return if (diff < minute) {
                // Numbers are joined directly to the resource text, so any spacing must be part of
                // the string resource.
                context?.getString(R.string.hc_time_just_now) as String
            } else if (diff < 2 * minute) {
                "1" + context?.getString(R.string.hc_time_mins_ago) as String
            } else if (diff < 50 * minute) {
                (diff / minute).toString() + context?.getString(R.string.hc_time_mins_ago) as String
            } else if (diff < 90 * minute) {
                "1" + context?.getString(R.string.hc_time_hours_ago) as String
            } else if (diff < 24 * hour) {
                (diff / hour).toString() + context?.getString(R.string.hc_time_hours_ago) as String
            } else if (diff < 48 * hour) {
                "1" + context?.getString(R.string.hc_time_days_ago) as String
            } else if (diff < 7 * day) {
                (diff / day).toString() + context?.getString(R.string.hc_time_days_ago) as String
            } else if (diff < 2 * week) {
                "1" + context?.getString(R.string.hc_time_week_ago) as String
            } else if (diff < (week * 3.5)) {
                (diff / week).toString() + context?.getString(R.string.hc_time_week_ago) as String
            } else {
                // Past 3.5 weeks (24.5 days), the date is shown instead. At 21 days, 21 / 7 gives
                // 3 weeks.
                dateFormat.format(startDate)
            }
        }

        // Without a context, fall back to short fixed labels
        return if (diff < minute) {
            ("NOW")
        } else if (diff < 2 * minute) {
            ("1M")
        } else if (diff < 50 * minute) {
            (diff / minute).toString() + "M"
        } else if (diff < 90 * minute) {
            ("1H")
        } else if (diff < 24 * hour) {
            (diff / hour).toString() + "H"
        } else if (diff < 48 * hour) {
            ("1D")
        } else if (diff < 7 * day) {
            (diff / day).toString() + "D"
        } else if (diff < 2 * week) {
            (diff / week).toString() + "W"
        } else if (diff < (week * 3.5)) {
            (diff / week).toString() + "W"
        } else {
            dateFormat.format(startDate)
        }

    }

    /**
     * Unit lengths in milliseconds, matching Date.time.
     */
    companion object Defaults {
        private var second = 1000L
        private var minute = 60 * second
        private var hour = 60 * minute
        private var day = 24 * hour
        private var week = 7 * day
    }
}

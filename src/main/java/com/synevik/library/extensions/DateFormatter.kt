package com.synevik.library.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Server-side date strings: written and read in UTC as "yyyy-MM-dd HH:mm:ss.SSS".
 */
object DateFormatter {

    private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /** Formats epoch [millis] as a server date string, e.g. 0 gives "1970-01-01 00:00:00.000". */
    fun format(millis: Long): String = formatter(SERVER_PATTERN).format(millis)

    fun now(): Long = System.currentTimeMillis()

    /**
     * Tries the [patterns] in order and returns the epoch millis of the first that parses the
     * whole [text]; 0 when none does.
     */
    fun parse(text: String, vararg patterns: String): Long {
        for (pattern in patterns) {
            try {
                val position = java.text.ParsePosition(0)
                val date = formatter(pattern).parse(text, position)
                if (date != null && position.index == text.length) return date.time
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return 0L
    }

    /** True when both times fall on the same local calendar day; false when [b] is null. */
    fun isSameDay(a: Long, b: Long?): Boolean {
        if (b == null) return false
        val first = Calendar.getInstance().apply { timeInMillis = a }
        val second = Calendar.getInstance().apply { timeInMillis = b }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }
}

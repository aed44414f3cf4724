package com.synevik.library.extensions

import android.text.format.DateUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow

fun Long.isToday(): Boolean = DateUtils.isToday(this)

fun Long.isYesterday(): Boolean = DateUtils.isToday(this + DateUtils.DAY_IN_MILLIS)

/** A day as "dd.MM.yyyy", e.g. for date headers in the message list and file names. */
fun Long.formatDate(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(this))

/** A day with the month name, e.g. "17 December 2026". */
fun Long.toDetailedStrDate(): String = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(Date(this))

/** Hours and minutes, e.g. "09:05". */
fun Long.toTimeString(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))

/** The time shown under a message: "HH:mm". */
fun Long.formattedDate(): String = toTimeString()

/** A byte count for people, e.g. 0 gives "0 B", 1536 gives "1.5 KB". */
fun Long.formatByteSize(): String {
    if (this <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val group = (log10(toDouble()) / log10(1024.0)).toInt().coerceAtMost(units.size - 1)
    return DecimalFormat("#,##0.#").format(this / 1024.0.pow(group.toDouble())) + " " + units[group]
}

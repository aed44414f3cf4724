package com.synevik.library.repository.models.time

/**
 * A server time, read by TimeDataDeserializer from seconds, "seconds.millis" or a date string.
 * [timeMillis] stays 0 when the server sent null.
 */
class TimeData(var timeMillis: Long = 0L) {

    /** The time in epoch milliseconds. */
    val time: Long get() = timeMillis

    fun toTimestamp(): Long = timeMillis
}

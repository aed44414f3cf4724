/*
 * Holds a single log tag string for connection interruption messages.
 */
package com.app.foodmandu.util.constants

object LogTagConstants {
    const val LTAG_CONNECTION_INTERRUPTED = "CONNECTION_INTERRUPTED"
}

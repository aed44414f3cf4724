/*
 * Holds response message type texts; OK is upper case and success lower case, compared exactly.
 */
package com.app.foodmandu.util.constants

object ResponseMessageConstants {
    const val MSG_TYPE_OK: String = "OK"
    const val MSG_TYPE_Success: String = "success"
}

/*
 * Holds a single marker string for a cancelled tip in totals handling.
 */
package com.app.foodmandu.util.constants

object TotalsConstants {
    const val TIP_CANCELLED: String = "TIP_CANCELLED"
}

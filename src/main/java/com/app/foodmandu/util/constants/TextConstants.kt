/*
 * Holds the toggle label texts for expanding and collapsing long text.
 */
package com.app.foodmandu.util.constants

object TextConstants {
    const val READMORE_RES: String = "Read More"
    const val READLESS_RES: String = "Read Less"
}

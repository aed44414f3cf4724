/*
 * Holds string codes for home screen section layouts: three named sections and a set of
 * single-letter layout variants.
 */
package com.app.foodmandu.util.constants

object HomeLayoutConstants {
    const val LAYOUT_BANNER: String = "BANNER"
    const val LAYOUT_NEARBY: String = "NEARBY"
    const val LAYOUT_CATEGORIES: String = "CATEGORIES"

    /**
     * The single-letter codes run from A through K, then O, as upper-case strings, so a match must
     * use the exact case.
     */
    const val LAYOUT_A: String = "A"
    const val LAYOUT_B: String = "B"
    const val LAYOUT_C: String = "C"
    const val LAYOUT_D: String = "D"
    const val LAYOUT_E: String = "E"
    const val LAYOUT_F: String = "F"
    const val LAYOUT_G: String = "G"
    const val LAYOUT_H: String = "H"
    const val LAYOUT_I: String = "I"
    const val LAYOUT_J: String = "J"
    const val LAYOUT_K: String = "K"
    const val LAYOUT_O: String = "O"
}

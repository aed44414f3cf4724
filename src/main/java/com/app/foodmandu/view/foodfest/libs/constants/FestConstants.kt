/*
 * Holds two try-again strings, one joined token and one spaced form.
 */
package com.app.foodmandu.view.foodfest.libs.constants

object FestConstants {

    const val TRYAGAIN = "TRYAGAIN"
    const val TRYAGAIN_S = "TRY AGAIN"

}

/*
 * Pairs each Lottie animation resource with the asset folder that holds its images.
 */
package com.app.foodmandu.feature.offersOnShake

import com.app.foodmandu.R

object LottieConstants {

    const val BEER = R.raw.beer
    const val BEER_RES = "images/beer"

    const val MAINTENANCE = R.raw.maintenance
    const val MAINTENANCE_RES = "images/maintenance"

}

/*
 * Holds a city-change response parsed by Gson: each JSON key fills the matching field, and keys
 * that are absent leave their default values.
 */
package com.app.foodmandu.model.cityStatus

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CityStatus : Serializable {

    @SerializedName("isCityChanged")
    var isCityChanged: Boolean = false
        private set

    @SerializedName("message")
    val message: String? = ""

    @SerializedName("currentCity")
    val currentCity: String? = ""

    @SerializedName("pastCity")
    val pastCity: String? = ""

    @SerializedName("topBanner")
    val topBanner: String? = ""

}

/*
 * Serializable set of three nullable strings read by Gson from the JSON keys Title, SubTitle and
 * ButtonTitle.
 */
package com.app.foodmandu.model.checkoutResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StoreRating (
        @SerializedName("Title")
        val title:String?=null,
        @SerializedName("SubTitle")
        val subtitle:String?=null,
        @SerializedName("ButtonTitle")
        val buttonTitle:String?=null
):Serializable

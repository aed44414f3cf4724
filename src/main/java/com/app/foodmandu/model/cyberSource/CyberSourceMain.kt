/*
 * Wraps a CyberSource payload under the nicajsonstr key, together with a request URL and reference
 * strings that Gson fills reflectively.
 */
package com.app.foodmandu.model.cyberSource

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CyberSourceMain : Serializable {

    @SerializedName("nicajsonstr")
    var mainData: CyberSource? = null
        private set

    @SerializedName("RequestURL")
    val requestUrl: String? = ""

    @SerializedName("PRN")
    val prn: String? = ""

    @SerializedName("RU")
    val ru: String? = ""

}

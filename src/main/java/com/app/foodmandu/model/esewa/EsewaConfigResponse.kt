/*
 * Holds values Gson maps from JSON by each @SerializedName key; all fields are nullable and start
 * null, so absent keys stay null.
 */
package com.app.foodmandu.model.esewa

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EsewaConfigResponse {

    @SerializedName("su")
    @Expose
    var su: String? = null

    @SerializedName("fu")
    @Expose
    var fu: String? = null

    @SerializedName("amt")
    @Expose
    var amt: Double? = null

    @SerializedName("pdc")
    @Expose
    var pdc: Int? = null

    @SerializedName("psc")
    @Expose
    var psc: Int? = null

    @SerializedName("txAmt")
    @Expose
    var txAmt: Int? = null

    /**
     * The JvmName annotations make Java see gettAmt and settAmt instead of the default getTAmt and
     * setTAmt.
     */
    @SerializedName("tAmt")
    @Expose
    @get:JvmName("gettAmt")
    @set:JvmName("settAmt")
    var tAmt: Double? = null

    @SerializedName("pid")
    @Expose
    var pid: String? = null

    @SerializedName("scd")
    @Expose
    var scd: String? = null

    @SerializedName("callbackurl")
    var callbackurl: String? = null

    @SerializedName("client_id")
    @Expose
    var clientId: String? = null

    @SerializedName("client_secret")
    @Expose
    var clientSecret: String? = null
}

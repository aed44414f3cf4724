/*
 * Models a payment result that Gson reads from JSON, with nested message and transactionDetails
 * objects; both nested types are Serializable too, so the whole tree can be Java-serialized.
 */
package com.app.foodmandu.model.esewa

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EsewaResponse : Serializable {

    @SerializedName("productId")
    @Expose
    var productId: String? = null

    @SerializedName("productName")
    @Expose
    var productName: String? = null

    /**
     * Kept as a String, so callers must parse it before arithmetic and handle null or non-numeric
     * text.
     */
    @SerializedName("totalAmount")
    @Expose
    var totalAmount: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("message")
    @Expose
    var message: EsewaMessage? = null

    @SerializedName("transactionDetails")
    @Expose
    var transactionDetails: EsewaTransactionDetails? = null

    @SerializedName("merchantName")
    @Expose
    var merchantName: String? = null

    @SerializedName("environment")
    @Expose
    var environment: String? = null

}

/*
 * Carries payment fields for Gson serialization: @Expose marks each property for inclusion and
 * @SerializedName sets its JSON key. Every field is nullable and starts as null.
 */
package com.melderel.checkout.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentRequest {
    @Expose @SerializedName("product_identity")  val productIdentity: String? = null
    @Expose @SerializedName("token") val token: String? = null
    @Expose @SerializedName("amount") val amount: Int? = null
    @Expose @SerializedName("product_name") val productName: String? = null
    @Expose @SerializedName("product_url") val productUrl: String? = null
}

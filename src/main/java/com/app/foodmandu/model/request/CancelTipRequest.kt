/*
 * Request body for cancelling a tip, with order and reason ids; the comment is sent under the JSON
 * key Text.
 */
package com.app.foodmandu.model.request

import com.google.gson.annotations.SerializedName

data class CancelTipRequest(
    @SerializedName("OrderId") val orderId: String? = null,
    @SerializedName("ReasonId") val reasonId: String? = null,
    @SerializedName("Text") val comment: String? = null
)

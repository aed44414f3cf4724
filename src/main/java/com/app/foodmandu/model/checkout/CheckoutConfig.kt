/*
 * Gson-mapped checkout settings: the JSON keys AvailableDates, PaymentMethods and Addresses fill
 * three nullable lists, each staying null when its key is missing.
 */
package com.app.foodmandu.model.checkout

import com.app.foodmandu.model.deliveryDateTime.AvailableDate
import com.google.gson.annotations.SerializedName

class CheckoutConfig(
    @SerializedName("AvailableDates")
    var availableDateList: List<AvailableDate>? = null,
    @SerializedName("PaymentMethods")
    var paymentMethodList: List<com.app.foodmandu.model.checkout.PaymentObj>? = null,
    @SerializedName("Addresses")
    var addressList: List<UserAddress>? = null
)

/*
 * Root of the delivery schedule: a list of dates, each holding its own time slots.
 */
package com.app.foodmandu.model.deliveryDateTime

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliveryDateTime
{
    @SerializedName("AvailableDates")
    @Expose
    var availableDates: List<AvailableDate>? = null
}

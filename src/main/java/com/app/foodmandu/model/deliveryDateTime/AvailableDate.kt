/*
 * Describes one delivery date; Gson fills its nested list of TimeSlot objects from the TimeSlots
 * key.
 */
package com.app.foodmandu.model.deliveryDateTime

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AvailableDate()
{
    @SerializedName("Available")
    @Expose
    var available: Boolean? = null

    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("TimeSlots")
    @Expose
    var timeSlots: List<TimeSlot>? = null

    @SerializedName("UnavailableMsg")
    @Expose
    var unavailableMsg: String? = null

    @SerializedName("Value")
    @Expose
    var value: String? = null
}

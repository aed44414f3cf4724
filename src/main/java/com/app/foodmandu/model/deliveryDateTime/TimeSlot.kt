/*
 * Describes one delivery time slot within an AvailableDate; its availability, default flag, name,
 * message and value are read from the matching JSON keys.
 */
package com.app.foodmandu.model.deliveryDateTime

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimeSlot()
{
    @SerializedName("Available")
    @Expose
    var available: Boolean? = null

    @SerializedName("IsDefault")
    @Expose
    var isDefault: Boolean? = null

    @SerializedName("Name")
    @Expose
    var name: String? = null

    @SerializedName("UnavailableMsg")
    @Expose
    var unavailableMsg: String? = null

    @SerializedName("Value")
    @Expose
    var value: String? = null

}

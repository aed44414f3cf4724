/*
 * Carries two message texts read by Gson; it must be Serializable because the Serializable
 * EsewaResponse holds one in its message field.
 */
package com.app.foodmandu.model.esewa

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EsewaMessage : Serializable {

    @SerializedName("successMessage")
    @Expose
    var successMessage: String? = null

    @SerializedName("technicalSuccessMessage")
    @Expose
    var technicalSuccessMessage: String? = null

}

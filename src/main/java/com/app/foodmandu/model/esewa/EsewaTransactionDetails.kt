/*
 * Holds the reference id, date and status of a transaction, nested in EsewaResponse, all kept as
 * raw unparsed strings.
 */
package com.app.foodmandu.model.esewa

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EsewaTransactionDetails : Serializable {

    @SerializedName("referenceId")
    @Expose
    var referenceId: String? = null

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

}

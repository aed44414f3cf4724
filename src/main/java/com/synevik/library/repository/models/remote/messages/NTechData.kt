/*
 * Gson-mapped technical details for a message, stored in NMessage.techDataInfo; every field is
 * nullable with a null default, so missing keys stay null rather than zero or empty.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NTechData(
    @SerializedName("agentName") val agentName: String? = null,
    @SerializedName("agentId") val agentId: Int? = null,
    @SerializedName("departmentName") val departmentName: String? = null,
    @SerializedName("departmentId") val departmentId: Int? = null,
    @SerializedName("agent") val agent: String? = null,
    @SerializedName("rating") val rating: Int? = null,
    @SerializedName("time_to_close") val timeToClose: String? = null,
    @SerializedName("status") val status: Int? = null
)

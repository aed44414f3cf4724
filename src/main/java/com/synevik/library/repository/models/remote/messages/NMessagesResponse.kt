/*
 * Gson-mapped list response whose data list declares an empty default.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessagesResponse(
    @SerializedName("data") val data: List<NMessage> = emptyList()
)

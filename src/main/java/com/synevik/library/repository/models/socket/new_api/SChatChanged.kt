package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * Payload of the "chat changed" socket events: the new chat status and assigned agent.
 */
data class SChatChanged(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("agent") val agent: Int? = null
)

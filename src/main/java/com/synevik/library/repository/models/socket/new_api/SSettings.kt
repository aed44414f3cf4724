package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * Payload of the settings socket events.
 */
data class SSettings(
    @SerializedName("teamOnline") val teamOnline: Boolean = false,
    @SerializedName("chatEnabled") val chatEnabled: Boolean = true
)

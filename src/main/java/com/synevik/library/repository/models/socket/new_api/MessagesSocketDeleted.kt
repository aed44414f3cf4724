package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * Payload of the "message deleted" socket event.
 */
data class MessagesSocketDeleted(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("chat") val chat: Int = 0
)

package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/**
 * Payload of the "typing" socket event.
 */
data class SocketTyping(
    @SerializedName("user") val user: TypingUser? = null
)

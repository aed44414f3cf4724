package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/**
 * A participant who is typing, as sent in the "typing" socket event.
 */
data class TypingUser(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = ""
)

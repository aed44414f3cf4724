package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * Payload of the "message edited" socket event.
 */
data class MessageSocketEdit(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("read") val read: Boolean = false,
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("edited") val edited: Boolean = false,
    @SerializedName("markdownText") val markdownText: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("htmlText") val htmlText: String? = null,
    @SerializedName("emailText") val emailText: String? = null
)

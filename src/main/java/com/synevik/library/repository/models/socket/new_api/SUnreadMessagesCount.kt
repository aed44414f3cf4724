package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SUnreadMessagesCount(
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int = 0
)

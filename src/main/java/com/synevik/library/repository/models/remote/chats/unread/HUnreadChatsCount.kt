package com.synevik.library.repository.models.remote.chats.unread

import com.google.gson.annotations.SerializedName

/**
 * Response of the unread chats count request: `{"data": {"count": n}}`.
 */
data class HUnreadChatsCount(
    @SerializedName("data") val data: Data = Data()
) {
    data class Data(@SerializedName("count") val count: Int = 0)
}

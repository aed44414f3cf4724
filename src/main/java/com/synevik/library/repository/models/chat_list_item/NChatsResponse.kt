/*
 * Wraps a list of chats under "data", defaulting to empty.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName

data class NChatsResponse(
    @SerializedName("data") val data: List<NChatData> = emptyList(),
)

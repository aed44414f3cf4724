/*
 * Gson-mapped model of one chat as returned by the remote API, covering timing, customer, last
 * message, status and rating. Every property has a default, so an instance built with no arguments
 * starts from known values instead of nulls for the required fields.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

data class NChatData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("broadcastChatId") val broadcastChatId: Int? = null,
    @SerializedName("heardFrom") val heardFrom: TimeData? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("lastMessageAt") val lastMessageAt: TimeData? = null,
    @SerializedName("lastMessage") val lastMessage: NMessage? = null,
    @SerializedName("customer") val customer: NCustomer = NCustomer(),
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("closedBy") val closedBy: String? = null,
    @SerializedName("lastCustomerSubject") val lastCustomerSubject: Any? = Any(),
    @SerializedName("notes") val notes: Any? = Any(),
    @SerializedName("closedAt") val closedAt: TimeData? = null,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("rating") val rating: Int? = null,
) {
    /**
     * The type stays private, so callers learn the kind of chat only through this check, which is
     * true just for the exact value "broadcastChat" and false when type is null.
     */
    fun isBroadcastChat(): Boolean = type == "broadcastChat"
}

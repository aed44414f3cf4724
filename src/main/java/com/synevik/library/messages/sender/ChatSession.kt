/*
 * Gson-mapped chat session holding optional notes, the last customer subject and a message list,
 * which the secondary constructor starts with one message.
 */
package com.synevik.library.messages.sender

import com.google.gson.annotations.SerializedName

internal class ChatSession() {
    @SerializedName("notes") private var notes: String? = null
    @SerializedName("lastCustomerSubject") private var lastCustomerSubject: String? = null
    @SerializedName("messages") private val messages = mutableListOf<MessageDto>()

    constructor(message: MessageDto) : this() {
        messages.add(message)
    }
}

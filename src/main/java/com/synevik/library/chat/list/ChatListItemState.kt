/*
 * Holds what a chat list row needs about one chat, built either from server chat data or from a
 * title, photo, status and send flag. Every constructor first delegates to the empty one, so
 * defaults are set before its body runs and any field it skips keeps them.
 */
package com.synevik.library.chat.list

import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.repository.models.chat_list_item.NChatData

class ChatListItemState {

    var participant = ChatParticipant()
        private set

    var chatId = 0
        private set

    var priority = 0

    var groupId: Int? = null
        private set

    var assigneeId: Int? = null
        private set

    var isCustomerOnline = false
        private set

    constructor(chat: NChatData) : this() {
        chatId = chat.id
        val lastMessageTimemstamp =
            (chat.lastMessageAt?.toTimestamp() ?: chat.heardFrom?.toTimestamp())
                ?.toLong()

        // The chat's status becomes the row priority, which, unlike the other fields, callers may
        // change later.
        priority = chat.status
        val createdTimestamp = chat.createdAt.toTimestamp()
        val editedAt = chat.heardFrom?.toTimestamp()
        chat.lastMessage?.let { ChatMessage(it) }
        participant = ChatParticipant(chat.customer)
        groupId = chat.broadcastChatId
        assigneeId = chat.agent
        // Unknown customer presence counts as offline.
        isCustomerOnline = chat.customer.online ?: false
    }

    /** What the chat screen shows about the chat: title, photo, presence, and whether the user may write. */
    class Details(
        val name: String?,
        val photoUrl: String?,
        val status: String?,
        val canSendMessage: Boolean
    )

    /**
     * Rows built from chat data keep this default: no title, photo or status, and sending allowed.
     */
    var details = Details(null, null, null, true)
        private set

    constructor(title: String, photoUrl: String?, status: String, canSendMessage: Boolean) : this() {
        details = Details(title, photoUrl, status, canSendMessage)
    }

    constructor()

}

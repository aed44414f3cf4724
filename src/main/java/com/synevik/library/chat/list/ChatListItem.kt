package com.synevik.library.chat.list

import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage

class ChatListItem {

    var chatId = 0

    var participant: ChatParticipant? = null
        private set

    var lastMessage: ChatMessage? = null

    var assigneeId: Int? = null

    var isArchived = false
        private set

    var isUrgent = false
        private set

    var groupId: Int? = null
        private set

    /** Unread messages count */
    var unreadCount = 0

    private var isCustomerOnline: Boolean = false

    var pendingCount = 0

    var isPinned: Boolean = false

    var isRead: Boolean = false

    var timestamp: Long = 0L
        private set

    constructor(chat: NChatData) : this() {
        chatId = chat.id
        assigneeId = chat.agent
        // Prefers heardFrom, then lastMessageAt, then createdAt, which is always present, so an
        // item from chat data always has a time.
        timestamp = chat.heardFrom?.toTimestamp()
            ?: chat.lastMessageAt?.toTimestamp()
                    ?: chat.createdAt.toTimestamp()
        participant = ChatParticipant(chat.customer)
        lastMessage = chat.lastMessage?.let { ChatMessage(it) }
        isCustomerOnline = chat.customer.online ?: false
        unreadCount = chat.unreadMessagesCount ?: 0
        // Urgent only when the status is exactly 5.
        isUrgent = chat.status == 5
        groupId = chat.broadcastChatId
        isArchived = chat.isBroadcastChat()
    }

    constructor(message: NMessage, currentCustomerRole: String) : this() {
        // A chat id of 0 means the message belongs to a broadcast chat; broadcastChat must then be
        // non-null or this throws.
        chatId = if(message.chat == 0) message.broadcastChat!! else message.chat
        lastMessage = ChatMessage(message)
        timestamp = message.createdAt.toTimestamp()
        // Messages from the current customer role or technical messages start unread at 0, any
        // other at 1.
        unreadCount = if (message.from == currentCustomerRole || message.isTech()) 0 else 1
    }

    constructor()

    /**
     * pendingCount is always taken; assignee and timestamp only when the incoming ones are
     * non-null or positive. Unread counts add, e.g. 2 + 1 = 3. A pinned or read item ends at 0.
     */
    fun mergeFrom(chat: ChatListItem): ChatListItem {
        pendingCount = chat.pendingCount
        chat.assigneeId?.let { assigneeId = it }
        chat.timestamp.takeIf { it > 0 }?.let { timestamp = it }
        unreadCount += chat.unreadCount
        if (chat.isPinned) unreadCount = 0
        if (chat.isRead) unreadCount = 0
        chat.lastMessage?.let { lastMessage = ChatMessage(it) }
        return this
    }

    override fun equals(other: Any?): Boolean {
        return other is ChatListItem
                && participant == other.participant
                && unreadCount == other.unreadCount
                && isCustomerOnline == other.isCustomerOnline
                && lastMessage == other.lastMessage
                && pendingCount == other.assigneeId
                && timestamp == other.timestamp
    }

    companion object {

    }

}

/*
 * Builds paging parameters, fetches a chat's messages under retry and maps each item to
 * ChatMessage.
 */
package com.synevik.library.chat

import com.synevik.library.extensions.retry
import com.synevik.library.chat.message.ChatMessage

internal class MessagesFetchCoroutine(
    private val repo: ChatSessionRepository,
    private val before: Long?,
    private val limit: Int,
    private val page: Int,
    private val fromBroadcast: Boolean,
    private val chatId: Int
) {
    suspend fun run(): List<ChatMessage> {
        val params = HashMap<String, Any>()
        // Without a cursor, paging is by offset: page 2 with limit 20 gives offset 40. With a
        // cursor, only before is sent, and limit and page are ignored.
        if (before == null) {
            params["limit"] = limit
            params["offset"] = limit * page
        } else {
            params["before"] = before
        }
        val messages = retry {
            MessagesRequestHandler(repo, chatId, fromBroadcast, params).run()
        }
        return messages.data.map { ChatMessage(it) }
    }
}

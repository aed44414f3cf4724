/*
 * Fetches one chat through the handler below, under retry, and turns the response data into a list
 * item state.
 */
package com.synevik.library.chat

import com.synevik.library.extensions.retry
import com.synevik.library.chat.list.ChatListItemState

internal class ChatDetailsCoroutine(
    private val repo: ChatSessionRepository,
    private val fromBroadcast: Boolean,
    private val chatId: Int
) {
    suspend fun run(): ChatListItemState {
        val response = retry {
            // A new handler is built for each attempt, so each retry sends a fresh request.
            ChatDetailsRequestHandler(repo, fromBroadcast, chatId).run()
        }
        return ChatListItemState(response.data)
    }
}

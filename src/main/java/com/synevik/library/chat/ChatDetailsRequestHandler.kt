/*
 * Picks the API call for one chat by the broadcast flag: broadcast chats and ordinary chats use
 * separate endpoints, and the result is awaited before it is returned.
 */
package com.synevik.library.chat

import com.synevik.library.repository.models.chat_list_item.NChatResponse

internal class ChatDetailsRequestHandler(
    private val repo: ChatSessionRepository,
    private val fromBroadcast: Boolean,
    private val chatId: Int
) {
    suspend fun run(): NChatResponse {
        return if (fromBroadcast) {
            repo.apiDevice
                .getBroadcastChat(chatId)
                .await()
        } else {
            repo.apiDevice
                .getChat(chatId)
                .await()
        }
    }
}

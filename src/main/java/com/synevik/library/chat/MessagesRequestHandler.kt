/*
 * Fetches messages for one chat from the broadcast or ordinary endpoint, chosen by the flag, and
 * passes the parameter map through unchanged.
 */
package com.synevik.library.chat

import com.synevik.library.repository.models.remote.messages.NMessagesResponse

/**
 * The caller fills params with either limit and offset or before.
 */
internal class MessagesRequestHandler(
    private val repo: ChatSessionRepository,
    private val chatId: Int,
    private val fromBroadcast: Boolean,
    private val params: HashMap<String, Any>
) {
    suspend fun run(): NMessagesResponse {
        return if (fromBroadcast) {
            repo.apiDevice
                .getBroadcastMessages(chatId, params)
                .await()
        } else {
            repo.apiDevice
                .getChatMessages(chatId, params)
                .await()
        }
    }
}

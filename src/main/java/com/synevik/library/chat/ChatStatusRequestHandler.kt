/*
 * Sends the mark-as-read request for one chat and awaits the response, which has no body.
 */
package com.synevik.library.chat

import retrofit2.Response

internal class ChatStatusRequestHandler(
    private val repo: ChatSessionRepository,
    private val fromBroadcast: Boolean,
    private val chatId: Int
) {
    suspend fun run(): Response<Unit> {
        // The test is negated: false selects the ordinary chat endpoint and true the broadcast
        // one.
        return if (!fromBroadcast) {
            repo.apiDevice
                .markChatRead(chatId)
                .await()
        } else {
            repo.apiDevice
                .markBroadcastChatRead(chatId)
                .await()
        }
    }
}

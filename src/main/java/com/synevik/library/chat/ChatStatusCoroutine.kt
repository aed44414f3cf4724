/*
 * Marks a chat as read by calling the handler through retry and returning the bodiless Retrofit
 * response.
 */
package com.synevik.library.chat

import com.synevik.library.extensions.retry
import retrofit2.Response

internal class ChatStatusCoroutine(
    private val repo: ChatSessionRepository,
    private val fromBroadcast: Boolean,
    private val chatId: Int
) {
    suspend fun run(): Response<Unit> {
        return retry {
            ChatStatusRequestHandler(repo, fromBroadcast, chatId).run()
        }
    }
}

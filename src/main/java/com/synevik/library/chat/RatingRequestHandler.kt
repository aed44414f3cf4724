/*
 * Sends a chat update whose map holds only the rating entry, and awaits the response, which has no
 * body.
 */
package com.synevik.library.chat

import retrofit2.Response

internal class RatingRequestHandler(
    private val repo: ChatSessionRepository,
    private val chatId: Int,
    private val rating: Int
) {
    suspend fun run(): Response<Unit> {
        return repo.apiDevice
            .updateChat(chatId, hashMapOf<String, Int>().apply {
                put("rating", rating)
            })
            .await()
    }
}

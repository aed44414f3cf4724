/*
 * Submits a chat rating by calling the handler through retry and returning the bodiless response.
 */
package com.synevik.library.chat

import com.synevik.library.extensions.retry
import retrofit2.Response

internal class RatingCoroutine(
    private val repo: ChatSessionRepository,
    private val chatId: Int,
    private val rating: Int
) {
    suspend fun run(): Response<Unit> {
        return retry {
            RatingRequestHandler(repo, chatId, rating).run()
        }
    }
}

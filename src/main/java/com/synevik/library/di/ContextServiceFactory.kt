/*
 * Constructs a ChatNotificationManager from a context and a ChatSessionRepository, passed through
 * in that order; it takes no Koin scope, so it can be called directly with any context and
 * repository.
 */
package com.synevik.library.di

import android.content.Context
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.chat.notifications.ChatNotificationManager

internal object ContextServiceFactory :
  Function2<Context, ChatSessionRepository, ChatNotificationManager> {
  override fun invoke(
    context: Context,
    repository: ChatSessionRepository
  ): ChatNotificationManager {
    return ChatNotificationManager(
      context,
      repository
    )
  }
}

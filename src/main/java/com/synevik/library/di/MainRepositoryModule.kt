/*
 * Registers ChatSessionRepository as a singleton, so every consumer, including
 * ChatNotificationManager, shares one instance.
 */
package com.synevik.library.di

import com.synevik.library.chat.ChatSessionRepository
import org.koin.core.module.Module

internal object MainRepositoryModule : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    module.single<ChatSessionRepository>(definition = MainRepositoryDefinition)
  }
}

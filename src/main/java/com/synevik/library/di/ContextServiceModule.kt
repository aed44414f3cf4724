/*
 * Registers ChatNotificationManager as a singleton, built once on first request through
 * ContextServiceDefinition.
 */
package com.synevik.library.di

import com.synevik.library.chat.notifications.ChatNotificationManager
import org.koin.core.module.Module

internal object ContextServiceModule : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    module.single<ChatNotificationManager>(definition = ContextServiceDefinition)
  }
}

/*
 * Builds the ChatNotificationManager for Koin by passing the application context and the
 * ChatSessionRepository singleton to ContextServiceFactory, ignoring definition parameters.
 */
package com.synevik.library.di

import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.chat.notifications.ChatNotificationManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContextServiceDefinition :
  Function2<Scope, DefinitionParameters, ChatNotificationManager> {
  /**
   * Resolving the repository here needs MainRepositoryModule loaded in the same Koin graph.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = ContextServiceFactory(
    scope.androidContext(),
    /* repository = */ scope.get<ChatSessionRepository>()
  )
}

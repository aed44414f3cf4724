/*
 * Resolves the ten collaborators of ChatSessionRepository from the Koin scope and hands them, in
 * order, to MainRepositoryFactory. Since MainRepositoryModule registers the result as a singleton,
 * these lookups run once, on the first request, and each dependency's module must be loaded by
 * then or resolution fails.
 */
package com.synevik.library.di

import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.agents.AgentStore
import com.synevik.library.network.api.ChatApi
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.storage.auth.AuthStorage
import com.synevik.library.storage.domain.DomainStore
import com.synevik.library.storage.session.SessionStore
import com.synevik.library.storage.settings.ReadChatOnOpenStore
import com.synevik.library.storage.settings.SettingsStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MainRepositoryDefinition :
  Function2<Scope, DefinitionParameters, ChatSessionRepository> {
  /**
   * Arguments are positional: the two ChatApi values share a type, so swapping the "device" and
   * "organization" lookups would still compile but swap which client each role uses.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = MainRepositoryFactory(
    /* apiDevice = */ scope.get<ChatApi>(named("device")),
    /* apiProduct = */ scope.get<ChatApi>(named("organization")),
    /* domainRepository = */ scope.get<DomainStore>(),
    /* secureRepository = */ scope.get<AuthStorage>(),
    /* clientRepository = */ scope.get<SessionStore>(),
    /* settingsRepository = */ scope.get<SettingsStore>(),
    /* advancedSettingsRepository = */ scope.get<ReadChatOnOpenStore>(),
    /* socketRepository = */ scope.get<SocketRepository>(),
    /* memoryRepository = */ scope.get<AgentStore>(),
    /* messagesSender = */ scope.get<MessagesSender>()
  )
}

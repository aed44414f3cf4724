/*
 * Forwards ten collaborators, unchanged and in the same order, to the ChatSessionRepository
 * constructor. It takes no Koin scope, so any caller holding the ten objects can build a
 * repository directly.
 */
package com.synevik.library.di

import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.agents.AgentStore
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.network.api.ChatApi
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.storage.auth.AuthStorage
import com.synevik.library.storage.domain.DomainStore
import com.synevik.library.storage.session.SessionStore
import com.synevik.library.storage.settings.ReadChatOnOpenStore
import com.synevik.library.storage.settings.SettingsStore

internal object MainRepositoryFactory :
  Function10<@ParameterName(name = "apiDevice") ChatApi, @ParameterName(name = "apiProduct") ChatApi, @ParameterName(name = "domainRepository") DomainStore, @ParameterName(name = "secureRepository") AuthStorage, @ParameterName(name = "clientRepository") SessionStore, @ParameterName(name = "settingsRepository") SettingsStore, @ParameterName(name = "advancedSettingsRepository") ReadChatOnOpenStore, @ParameterName(name = "socketRepository") SocketRepository, @ParameterName(name = "memoryRepository") AgentStore, @ParameterName(name = "messagesSender") MessagesSender, ChatSessionRepository> {
  override fun invoke(
    apiDevice: ChatApi,
    apiProduct: ChatApi,
    domainRepository: DomainStore,
    secureRepository: AuthStorage,
    clientRepository: SessionStore,
    settingsRepository: SettingsStore,
    advancedSettingsRepository: ReadChatOnOpenStore,
    socketRepository: SocketRepository,
    memoryRepository: AgentStore,
    messagesSender: MessagesSender
  ): ChatSessionRepository {
    // Order must match the ChatSessionRepository constructor exactly; the two ChatApi arguments,
    // apiDevice before apiProduct, are told apart only by position.
    return ChatSessionRepository(
      apiDevice,
      apiProduct,
      domainRepository,
      secureRepository,
      clientRepository,
      settingsRepository,
      advancedSettingsRepository,
      socketRepository,
      memoryRepository,
      messagesSender
    )
  }
}

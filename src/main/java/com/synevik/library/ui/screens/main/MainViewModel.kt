/*
 * Connects the chat repository to the main screen. On construction the view model registers as a
 * listener on the repository's message sender and socket repository, and onCleared unregisters it
 * from both. Socket and sender callbacks become repository flag changes. buildChatState turns
 * optional intent values into a ChatState.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.status.BaseViewModel

internal class MainViewModel(
    context: Context,
    repository: ChatSessionRepository
) : BaseViewModel(context, repository), MessagesSender.MessageSenderListener, SocketRepository.SocketListener {

    /**
     * Must stay paired with the removals in onCleared, or the repository keeps calling into a
     * cleared view model.
     */
    init {
        repository.messagesSender.addListener(this)
        repository.socketRepository.addListener(this)
    }

    fun refreshChats() {
        repository.connectSocket()
    }

    override fun onTeamOnlineChanged(settings: SSettings) {
        repository.setChatsHydrated(settings.teamOnline)
    }

    fun buildChatState(chatId: Int? = null, name: String? = null, isBroadcast: Boolean? = null): ChatState {
        // Without a stored user token, the state shows neither the list nor a chat. Otherwise each
        // null argument falls back to a repository value: buildChatState(chatId = 5) yields chatId
        // 5, while buildChatState() yields repository.customerUserId.
        return if (repository.secureRepository.getLastUserToken() == null) {
            ChatState(
                showChatList = false,
                name = null,
                chatId = null,
                replaceChat = false
            )
        } else {
            ChatState(
                showChatList = this.isChatEnabled,
                name = name ?: repository.customerToken ?: "HCChatsListFragment",
                chatId = chatId ?: repository.customerUserId,
                replaceChat = isBroadcast ?: repository.isCustomerVerified
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        repository.messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
    }

    override fun onChatUpdated(chatData: NChatData) {
        repository.setOfflineMode(true)
    }

    class ChatState(val showChatList: Boolean, name: String?, val chatId: Int?, val replaceChat: Boolean)
}

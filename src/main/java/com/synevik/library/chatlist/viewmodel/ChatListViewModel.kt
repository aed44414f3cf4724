package com.synevik.library.chatlist.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.synevik.library.R
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.chat.fragment.ChatFragment
import com.synevik.library.chat.list.ChatListItem
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.status.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The chats list screen: loads the user's chats page by page ("chats" loading tag; page 0 on
 * chatsLoading, later pages on messagesLoading) and applies socket events to the list as
 * add (0), update (1) and remove (2) changes.
 */
internal class ChatListViewModel(
    context: Context,
    repository: ChatSessionRepository
) : BaseViewModel(context, repository), SocketRepository.SocketListener {

    private val _chatsList = MutableLiveData<List<ChatListItem>>()
    val chatsList: LiveData<List<ChatListItem>> = _chatsList

    private val _chatUpdates = MutableLiveData<Pair<Int, ChatListItem>>()
    val chatUpdates: LiveData<Pair<Int, ChatListItem>> = _chatUpdates

    private val _chatsLoading = MutableLiveData<LoadingState>()
    val chatsLoading: LiveData<LoadingState> = _chatsLoading

    private val _messagesLoading = MutableLiveData<LoadingState>()
    val messagesLoading: LiveData<LoadingState> = _messagesLoading

    private val _userStatusUpdates = MutableLiveData<Boolean>()
    val userStatusUpdates: LiveData<Boolean> = _userStatusUpdates

    var unreadChatsCount: Int = 0
        private set

    /** The support team name shown in the toolbar; null when the application has none. */
    val supportTeamName: String? get() = repository.getApplicationKey()

    private val chats = mutableListOf<ChatListItem>()
    private val onlineUsers = mutableSetOf<Int>()
    private var loadJob: Job? = null

    init {
        repository.socketRepository.addListener(this)
    }

    override fun onCleared() {
        repository.socketRepository.removeListener(this)
        super.onCleared()
    }

    /** Loads the chats again from the first page. */
    fun reloadChats() {
        chats.clear()
        loadChatsPage(0)
    }

    /** Reloads the list unless a page is being loaded right now. */
    fun refreshChatsIfIdle() {
        if (loadJob?.isActive == true) return
        if (chats.isNotEmpty()) reloadChats()
    }

    fun loadChatsPage(page: Int) {
        val state = if (page == 0) _chatsLoading else _messagesLoading
        loadJob?.cancel()
        loadJob = launch {
            state.value = LoadingState.running(TAG)
            try {
                val items = repository.loadChats(page)
                if (page == 0) chats.clear()
                chats.addAll(items.filter { item -> chats.none { it.chatId == item.chatId } })
                _chatsList.value = chats.toList()
                state.value = LoadingState.success(TAG)
            } catch (e: CancellationException) {
                // A cancelled later page still takes its loading row away.
                if (page > 0) state.value = LoadingState.success(TAG)
                throw e
            } catch (e: Exception) {
                state.value = LoadingState.failed(TAG, e.message ?: appContext.getString(R.string.hc_error_handler_unknown))
            }
            try {
                unreadChatsCount = repository.getUnreadChatsCount() ?: unreadChatsCount
            } catch (e: Exception) {
                // the count stays as it was
            }
        }
    }

    fun getCurrentUser(): ChatParticipant? = repository.getCurrentUserModel()

    /** The participant with the given id: an agent known to the app, or the support team. */
    fun findUser(userId: Int?): ChatParticipant? = getSupportItem(userId)

    fun isUserOnline(userId: Int): Boolean = onlineUsers.contains(userId)

    override fun onChatAdded(new: NChatData) {
        val item = ChatListItem(new)
        chats.add(0, item)
        _chatUpdates.postValue(EVENT_ADDED to item)
    }

    override fun onChatDeleted(deleted: NChatData) {
        val item = chats.firstOrNull { it.chatId == deleted.id } ?: return
        chats.remove(item)
        _chatUpdates.postValue(EVENT_REMOVED to item)
    }

    override fun onMessageAdded(message: NMessage) {
        val role = "customer"
        val incoming = ChatListItem(message, role)
        // The chat open on screen reads its messages as they come: nothing of it stays unread.
        incoming.isRead = ChatFragment.isChatAvailable() && incoming.chatId == ChatFragment.currentChatId
                && repository.advancedSettingsRepository.shouldReadChatOnOpen()
        if (incoming.isRead) incoming.unreadCount = 0
        val existing = chats.firstOrNull { it.chatId == incoming.chatId }
        if (existing == null) {
            chats.add(0, incoming)
            _chatUpdates.postValue(EVENT_ADDED to incoming)
        } else {
            existing.mergeFrom(incoming)
            _chatUpdates.postValue(EVENT_UPDATED to existing)
        }
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        unreadChatsCount = data.unreadChatsCount
    }

    override fun onAgentChanged(userChangedData: SUserChanged) {
        val changed = if (userChangedData.isOnline()) onlineUsers.add(userChangedData.id)
        else onlineUsers.remove(userChangedData.id)
        if (changed) _userStatusUpdates.postValue(true)
    }

    private companion object {
        const val TAG = "chats"
        const val EVENT_ADDED = 0
        const val EVENT_UPDATED = 1
        const val EVENT_REMOVED = 2
    }
}

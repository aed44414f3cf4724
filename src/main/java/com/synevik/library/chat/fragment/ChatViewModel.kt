/*
 * Backs a chat screen by tracking which chat is open, loading pages of its messages and turning
 * message-sender and socket callbacks into LiveData events the screen observes. Opening a chat
 * runs openChat, then selectChat, then loadChatFromId, and message pages come through
 * loadMessagePage and loadMessagesFromServer, where rating-request markers are taken out of the
 * list and may trigger a delayed rating prompt. When no customer exists yet, sendMessage stores
 * the content under a generated UUID, and updateUser sends it once the customer has been created.
 * The sender listener is registered in init and the socket listener in subscribeToSocket, and
 * onCleared removes both.
 */
package com.synevik.library.chat.fragment

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.galrovan.library.api.VideoService
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.synevik.library.chat.list.ChatListItemState
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.list.PresenceStatus
import com.synevik.library.chat.list.TypingState
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.chat.RatingCoroutine
import com.synevik.library.messages.sender.OutgoingMessage
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.status.BaseViewModel
import com.synevik.library.livedata.SingleLiveEvent
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Implements both listener interfaces itself, so every callback below runs against this instance's
 * chatId and selection state.
 */
internal class ChatViewModel(
    context: Context,
    repository: ChatSessionRepository,
    private val videoService: VideoService
) : BaseViewModel(context, repository),
    MessagesSender.MessageSenderListener,
    SocketRepository.SocketListener {

    /**
     * Starts true and turns false when openChat gets a non-negative id or onChatUpdated delivers a
     * chat; loadMessagePage and submitRatingComment do nothing while it is true.
     */
    private var chatNotSelected = true
    private var isBroadcastChat: Boolean = false
    /**
     * ratingShown keeps ratingVisible from being posted twice in a row, and ratingPending lets
     * checkRatingState raise ratingRequest at most once, since no code here clears it.
     */
    private var ratingShown = false
    private var ratingPending = false

    val typingLiveData = MutableLiveData<Boolean>()

    val chatLiveData = MutableLiveData<ChatListItemState?>()
    var lastChat: ChatParticipant? = null
    var currentChat: ChatParticipant? = null
    var chatData: ChatListItemState? = null


    var agentId: Int? = null

    /**
     * Starts at INVALID_CHAT_ID (-1) and changes only in selectChat and onChatUpdated;
     * loadLatestMessages treats any negative value as no chat.
     */
    var chatId = INVALID_CHAT_ID
        private set

    val isSessionActive get() = repository.isChatsEnabled
    val isSessionPaused get() = repository.isSettingsSyncEnabled
    val isBroadcast get() = isBroadcastChat
    val isNoChatSelected get() = chatNotSelected

    override fun onCleared() {
        super.onCleared()
        repository.messagesSender.removeListener(this)
        repository.socketRepository.removeListener(this)
    }

    /**
     * Marks the chat through updateChatStatus only for a real id and only when the advanced
     * setting allows reading on open; a failure is printed and swallowed, so callers never see it.
     */
    fun loadLatestMessages() {
        if (chatId >= 0 && repository.advancedSettingsRepository.shouldReadChatOnOpen())
            launch {
                try {
                    repository.updateChatStatus(chatId, isBroadcast)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
    }

    /**
     * Posts OFFLINE paired with false when isMemoryUnreadOnly holds, and with true otherwise.
     */
    fun updateOfflineState() {
        if (repository.isMemoryUnreadOnly)
            modeLiveData.postValue(ChatStatus.OFFLINE to false)
        else modeLiveData.postValue(ChatStatus.OFFLINE to true)
    }

    /**
     * Loads the first page only when all four hold: sockets disconnected, socket init never run, a
     * valid session and a selected chat; any other combination leaves loading to other paths.
     */
    fun loadMoreMessages() {
        val isOffline = !repository.socketRepository.areSocketsConnected()
        val hasNotLoaded = !repository.socketRepository.hasInitOnce()
        val hasToken = repository.hasValidSession()
        val chatIsSelected = !chatNotSelected
        if (isOffline && hasNotLoaded && hasToken && chatIsSelected) {
            loadMessagePage(0)
        }
    }

    fun subscribeToSocket() {
        repository.socketRepository.addListener(this)
    }

    /**
     * Returns the hasUser flag that sendMessage relies on. A selected chat always counts as true.
     * With no chat selected, it is true only if a current user exists and there are no pre-chat
     * form fields. If form fields exist, the first call raises ratingRequest and each call returns
     * false. If there are no fields and no user, it starts updateUser and returns false.
     */
    private fun checkRatingState(): Boolean {
        return if (!chatNotSelected) true
        else {
            val hasFormChanges = !repository.getPreChatFormFields().isEmpty()
            when {
                repository.currentUser != null && !hasFormChanges -> true
                hasFormChanges -> {
                    if (!ratingPending) {
                        // Assigns with value rather than postValue, so this path must run on the
                        // main thread.
                        ratingRequest.value = true
                        ratingPending = true
                        false
                    } else false
                }
                else -> {
                    updateUser()
                    false
                }
            }
        }
    }

    private fun hideRatingMessage() {
        if (ratingShown) {
            ratingVisible.postValue(false)
            ratingShown = false
        }
    }

    fun onChatIdle(chatId: Int) {

    }

    /**
     * Both repository flags must be set; either one alone shows nothing.
     */
    private fun canShowRating(): Boolean {
        val hasRating = repository.isMemoryFlagSet
        val chatIsClosed = repository.isMemoryUnreadOnly
        return hasRating && chatIsClosed
    }

    private fun updateMessagesValue() {
        // Runs synchronously; agentId is used as the filter only when a chat is selected,
        // otherwise the full visible list is set.
        agentsLiveData.value = filterAgents(if (chatNotSelected) null else agentId)
    }

    private fun showRatingDelayed() {
        // Posts to the main looper so modeLiveData can be assigned directly after the 1000 ms
        // delay.
        Handler(Looper.getMainLooper()).postDelayed({
            modeLiveData.value = ChatStatus.RATING to true
        }, 1000)
    }

    private fun showRatingIfNeeded() {
        if (ratingShown) return
        if (canShowRating()) {
            ratingVisible.postValue(true)
            ratingShown = true
        }
    }

    fun updateUnreadCount(count: Int?) {
        unreadCount.postValue(count ?: 0)
    }

    private fun postFilteredAgents(id: Int?) {
        agentsLiveData.postValue(filterAgents(id))
    }

    /**
     * The lambda defers reading the cache until a list is needed. A non-null id that
     * getSupportItem resolves gives a one-element list; a null id or an unresolved one gives every
     * cached chat that is visible and not disabled.
     */
    private fun filterAgents(id: Int?): List<ChatParticipant> {
        val allChats = { repository.getCachedChats().filter { it.isVisible && !it.isDisabled } }
        return if (id == null) allChats() else {
            val currentChat = getSupportItem(id)
            if (currentChat != null) listOf(currentChat) else allChats()
        }
    }

    override fun onChatAdded(chatData: NChatData) {
        super.onChatAdded(chatData)
    }

    override fun onChatDeleted(deleted: NChatData) {
        super.onChatDeleted(deleted)
    }

    override fun onChatEnabledChanged(settings: SSettings) {
        super.onChatEnabledChanged(settings)
    }

    override fun onUnreadMessagesCount(data: SUnreadMessagesCount) {
        super.onUnreadMessagesCount(data)
    }

    /**
     * A locally queued outgoing message is shown at once as an added item.
     */
    override fun onMessageAdded(data: OutgoingMessage) {
        messageEvents.postValue(EVENT_ADDED to ChatMessage(data))
    }

    override fun onMessageAdded(message: NMessage) {
        handleNewMessage(message)
    }

    /**
     * A confirmed message is posted as an edit event instead of an add; a null message posts
     * nothing.
     */
    override fun onMessageSent(message: NMessage?) {
        if (message != null)
            messageEvents.postValue(EVENT_EDITED to ChatMessage(message))
    }

    override fun onMessageEdited(changed: MessageSocketEdit) {
        // Edits for any other chat are dropped.
        if (changed.chat == chatId)
            messageEvents.postValue(EVENT_EDITED to ChatMessage(changed))
    }

    override fun onMessagesDeleted(deleted: MessagesSocketDeleted) {
        // The deletion event carries only a placeholder message whose localId is the deleted id
        // and whose isEdit is true.
        if (deleted.chat == chatId) messageEvents.postValue(EVENT_DELETED to ChatMessage().apply {
            localId = deleted.id
            isEdit = true
        })
    }

    override fun onChatChanged(changed: SChatChanged) {
        // Updates priority in place when chatData exists, yet still posts chatLiveData even if it
        // is null.
        chatData?.priority = changed.status
        chatLiveData.postValue(chatData)
        postFilteredAgents(changed.agent)
    }

    override fun onChatUpdated(chatData: NChatData) {
        // The broadcast flag is cleared before saveCustomerId, so this method always saves the id
        // with false; for example, a broadcast chat turning into chat 42 sends removeChat for the
        // old id and then saves 42 as a non-broadcast chat.
        if (isBroadcastChat) {
            isBroadcastChat = false
            repository.sendSocketEvent("removeChat", chatId)
        }
        this.chatData = ChatListItemState(chatData)
        currentChat = this.chatData?.participant
        chatId = chatData.id
        ChatFragment.currentChatId = chatData.id
        repository.saveCustomerId(chatData.id, isBroadcastChat)
        // Direct value assignment, so this callback must arrive on the main thread.
        chatLiveData.value = this.chatData
        chatNotSelected = false
        repository.socketRepository.subscribeTypingInsight(chatId)
        ratingSelected.postValue(true)
        // Reuses onMessageSent so the chat's last message is posted as an edit event.
        onMessageSent(chatData.lastMessage)
        postFilteredAgents(chatData.agent)
    }

    override fun onCustomerChanged(userChangedData: SUserChanged) {
        super.onCustomerChanged(userChangedData)
    }

    override fun onTeamOnlineChanged(settings: SSettings) {
        repository.setChatsHydrated(settings.teamOnline)
        // While the RATING mode is current, the offline state is not written, so the rating pair
        // is not overwritten.
        if (modeLiveData.value?.first != ChatStatus.RATING)
            updateOfflineState()
    }

    override fun onAgentChanged(userChangedData: SUserChanged) {
        val userStatus =
            if (userChangedData.isOnline()) TypingState(PresenceStatus.ONLINE, userChangedData.id)
            else TypingState(PresenceStatus.OFFLINE, userChangedData.id)
        userStatusLiveData.postValue(userStatus)
    }

    override fun onTypingUser(typingItem: TypingUser) {
        userStatusLiveData.postValue(TypingState(PresenceStatus.SOMEONE_TYPING, typingItem))
    }

    private fun handleNewMessage(message: NMessage) {
        // Messages for other chats are ignored entirely.
        if (message.chat != chatId)
            return
        // The rating marker is never shown as a message; it only schedules the rating prompt.
        if (message.getText() == REQUEST_RATING) {
            showRatingDelayed()
            return
        }
        messageEvents.postValue(EVENT_ADDED to ChatMessage(message))

        // Any message with an agent hides a visible rating message.
        if (message.agent != null)
            hideRatingMessage()
    }

    fun setOnlineStatus(isOnline: Boolean) {
        userStatusLiveData.value =
            if (isOnline) TypingState(PresenceStatus.ONLINE) else TypingState(PresenceStatus.OFFLINE)
    }

    fun loadChatFromId(chatId: Int) {
        // Fetches only when no chat data is present yet, a chat is selected and it is not a
        // broadcast; selectChat sets the broadcast flag before calling, so broadcast chats never
        // fetch here.
        if (chatLiveData.value == null && !chatNotSelected && !isBroadcastChat) {
            launch {
                try {
                    chatData = repository.fetchChatDetails(chatId, isBroadcastChat)
                    // After the fetch, chatData is non-null, and all of the following fields are
                    // derived from it.
                    currentChat = chatData!!.participant
                    agentId = chatData!!.assigneeId
                    setOnlineStatus(chatData!!.isCustomerOnline)
                    chatLiveData.value = chatData
                    postFilteredAgents(chatData!!.assigneeId)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        }
    }

    override fun onError(message: String) {}

    private fun leaveChat(id: Int?) {
        if (id != null) launch {
            try {
                repository.leaveChat(id)
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    /**
     * Saves the id, sets local state and subscribes to typing before loading, so the fetch starts
     * with chatId already current.
     */
    private fun selectChat(id: Int, isBroadcastChat: Boolean) {
        repository.saveCustomerId(id, isBroadcastChat)
        chatId = id
        this.isBroadcastChat = isBroadcastChat
        repository.socketRepository.subscribeTypingInsight(chatId)
        loadChatFromId(id)
    }

    fun openChat(chatId: Int, isBroadcastChat: Boolean) {
        // A negative id means no selection; openChat(-1, false) only shows all visible agents,
        // while openChat(42, false) filters agents by agentId and selects chat 42.
        chatNotSelected = chatId < 0
        updateMessagesValue()
        if (!chatNotSelected)
            selectChat(chatId, isBroadcastChat)
    }

    fun loadMessagePage(offset: Int) {
        if (chatNotSelected) return
        loadMessagesFromServer(chatId, MESSAGE_PAGE_SIZE, offset, null) { _, data ->
            val messages = data.filter { it.originalText != REQUEST_RATING }
            messagesState.value = messages
            val isRatingRequest = hasRatingRequest(data)
            if (isRatingRequest)
                showRatingDelayed()
            // Only the first page (offset 0) leaves a broadcast chat, using the broadcastId of its
            // first message, and marks the latest messages.
            if (offset == 0) {
                if (isBroadcast) leaveChat(data.firstOrNull()?.broadcast?.broadcastId)
                loadLatestMessages()
            }
        }
    }

    companion object {
        private const val REQUEST_RATING = "request_rating"
        private const val CHAT_MESSAGES = "messages"
        private const val INVALID_CHAT_ID = -1
        private const val MESSAGE_PAGE_SIZE = 20
        /**
         * These codes form the first element of each messageEvents pair.
         */
        private const val EVENT_ADDED = 0
        private const val EVENT_EDITED = 1
        private const val EVENT_DELETED = 2
    }

    /**
     * An empty string means no message is waiting for customer creation.
     */
    private var delayedMessageUuid: String = ""

    fun updateUser(user: HCUser? = null) {
        val systemUser = repository.currentUser
        // If either user is null the given user is used as is, which may be null; otherwise the
        // merged user is used, falling back to the given one.
        val params = if (user == null || systemUser == null) user
        else (systemUser.merge(user) ?: user)
        val (game, paramsMap) = buildDeviceParams(params)
        // A null first value counts as 0, so newCustomer is true only for a positive value, for
        // example 3 gives true and null or 0 gives false.
        val newCustomer: Boolean = (game ?: 0) > 0
        launch {
            try {
                val result = repository.updateCustomer(newCustomer, false, paramsMap)
                // On a null result nothing is stored and a pending message stays queued.
                if (result != null) {
                    repository.customerRepository.userId = result.serverId
                    repository.customerRepository.user = result
                    repository.connectSocket()
                    // Sends the stored message and then clears the UUID, so it is sent only once.
                    if (delayedMessageUuid.isNotEmpty()) {
                        repository.messagesSender.sendAttachment(
                            chatId,
                            UUID.fromString(delayedMessageUuid)
                        )
                        delayedMessageUuid = ""
                    }
                    showRatingIfNeeded()
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun sendMessage(text: String? = null, subject: String? = null, file: File? = null, uri: Uri? = null) {
        // Must run first because it may start updateUser or raise ratingRequest before any send.
        val hasUser = checkRatingState()
        if (chatNotSelected)
            setLoadingState(true, LoadingState.success(CHAT_MESSAGES))
        if (hasUser && chatNotSelected)
            showRatingIfNeeded()
        // Without a user, text, subject, uri and file are all stored together under one new UUID.
        if (!hasUser) {
            // Message is kept until the customer is created
            delayedMessageUuid = UUID.randomUUID().toString()
            repository.messagesSender.addAttachment(delayedMessageUuid, text, subject, uri, file)
        } else when {
            text != null -> {
                repository.messagesSender.sendText(chatId, text, subject, isBroadcastChat)
            }
            file != null -> {
                repository.messagesSender.sendFile(chatId, file, isBroadcastChat)
            }
            uri != null -> {
                repository.messagesSender.sendUri(chatId, uri, isBroadcastChat)
            }
        }
    }

    fun rateChat(rating: Int) {
        launch {
            try {
                RatingCoroutine(repository, chatId, rating).run()
                // The RATING mode is turned off only after RatingCoroutine.run returns without
                // throwing.
                modeLiveData.value = ChatStatus.RATING to false
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    fun handleRatingAction(type: ChatMessage.Broadcast.BroadcastType?, broadcastId: Int?) {
        // Acts only in broadcast chats and only when both type and id are present; MANUAL_CHAT
        // closes the chat, TARGETED sends a rating, and any other type does nothing.
        if (!isBroadcastChat) return
        if (broadcastId != null && type != null) {
            launch {
                try {
                    when (type) {
                        ChatMessage.Broadcast.BroadcastType.MANUAL_CHAT -> repository.closeChat(broadcastId)
                        ChatMessage.Broadcast.BroadcastType.TARGETED -> repository.sendRating(broadcastId)
                        else -> {
                        }
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        }
    }

    private fun hasRatingRequest(messages: List<ChatMessage>): Boolean {
        // All three must hold: the settings flag, a marker message in the list, and a current chat
        // with no groupId.
        val hasRatingRequest = repository.isSettingsFlagSet
        if (hasRatingRequest) {
            val message = messages.firstOrNull { it.originalText ==  REQUEST_RATING}
            if (message != null && chatLiveData.value?.groupId == null) return true
        }
        return false
    }

    fun loadVideoPreview(url: String?, callback: (VideoPreviewModel) -> Unit) {
        // A null url gets an error preview at once without calling the service.
        if (url == null) {
            callback(VideoPreviewModel.error(url))
        } else videoService.loadVideoPreview(url, callback)
    }

    private fun setLoadingState(isFirst: Boolean, state: LoadingState) {
        if (isFirst) {
            messagesLoadingState.value = state
        } else moreLoadingState.value = state
    }

    private fun loadMessagesFromServer(
        chatId: Int,
        limit: Int,
        offset: Int,
        timestamp: Long?,
        onLoaded: (Int, List<ChatMessage>) -> Unit
    ) {
        // Offset 0 routes states to messagesLoadingState and any other offset to moreLoadingState.
        val isFirst = offset == 0
        launch {
            setLoadingState(isFirst, LoadingState.running(CHAT_MESSAGES))
            try {
                val result = repository.fetchMessages(chatId, offset, limit, timestamp, isBroadcast)
                // Success is set only after onLoaded returns, so an exception inside the callback
                // is reported as failed.
                onLoaded(offset, result)
                setLoadingState(isFirst, LoadingState.success(CHAT_MESSAGES))
            } catch (error: Exception) {
                setLoadingState(isFirst, LoadingState.failed(CHAT_MESSAGES, error.localizedMessage))
                error.printStackTrace()
            }
        }
    }

    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        // Read receipts for other chats are dropped.
        if (chatId == this.chatId)
            readMessageIds.postValue(messagesIds)
    }

    fun submitRatingComment(message: String?) {
        if (chatNotSelected) return
        // Nothing is sent while lastChat is null.
        if (lastChat != null)
            repository.socketRepository.sendMessageNotification(
                chatId,
                lastChat!!.name,
                lastChat!!.serverId,
                lastChat!!.avatarUrl,
                message
            )
    }

    val userStatusLiveData = MutableLiveData<TypingState>()
    val messagesLoadingState = SingleLiveEvent<LoadingState>()
    val moreLoadingState = SingleLiveEvent<LoadingState>()
    val agentsLiveData = MutableLiveData<List<ChatParticipant>>()
    val messagesState = SingleLiveEvent<List<ChatMessage>>()
    val ratingRequest = SingleLiveEvent<Boolean>()
    val ratingVisible = SingleLiveEvent<Boolean>()
    val messageEvents = SingleLiveEvent<Pair<Int, ChatMessage>>()
    val readMessageIds = MutableLiveData<List<Int>>()
    val unreadCount = MutableLiveData<Int>()
    val ratingSelected = MutableLiveData<Boolean>()
    /**
     * Lazy, and it pairs a mode with a flag that callers set to true or false.
     */
    val modeLiveData by lazy { MutableLiveData<Pair<ChatStatus, Boolean>>() }

    /**
     * The no-argument Handler binds to the looper of the thread constructing this ViewModel.
     */
    private val handler = Handler()
    /**
     * Delivers through updateUnreadCount, which posts the value and turns null into 0.
     */
    private val timeoutRunnable = TimeoutRunnable(this::updateUnreadCount)

    /**
     * Runs after every property above is initialized, so callbacks triggered from here find their
     * LiveData ready. updateUser starts its own coroutine, so typingLiveData is set without
     * waiting for the customer update.
     */
    init {
        repository.messagesSender.addListener(this)
        if (repository.hasValidSession()) {
            subscribeToSocket()
            launch {
                updateUser(repository.currentUser)
                typingLiveData.value = true
            }
        }
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        // Only the latest count within the delay is delivered
        handler.removeCallbacks(timeoutRunnable)
        timeoutRunnable.unreadCount = data.unreadChatsCount
        handler.postDelayed(timeoutRunnable, 2000)
    }

    enum class ChatStatus {
        RATING, OFFLINE
    }

    /**
     * Holds the latest count in a mutable field, so reposting the same instance delivers whatever
     * value was written last.
     */
    inner class TimeoutRunnable(private val callback: (Int) -> Unit) : Runnable {

        var unreadCount: Int = 0

        override fun run() = callback(unreadCount)
    }
}

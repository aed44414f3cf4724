/*
 * Wraps the device and product chat APIs together with local stores for the session, settings and
 * agents, so that callers reach one object for chat lists, messages, customer updates, events and
 * logout. Public suspend methods switch to Dispatchers.IO and delegate to private request helpers,
 * most of which go through retry and write the results back into the stores. initialize must run
 * before the others because it saves the registration data and domain that later refresh, socket
 * and logout calls read. Flags such as paused, ready and connected live in the agent store and are
 * shared between the refresh, sync and offline-mode methods.
 */
package com.synevik.library.chat

import com.synevik.library.agents.AgentStore
import com.synevik.library.network.api.ChatApi
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.storage.auth.AuthStorage
import com.synevik.library.storage.domain.DomainStore
import com.synevik.library.storage.session.SessionStore
import com.synevik.library.storage.settings.ReadChatOnOpenStore
import com.synevik.library.storage.settings.SettingsStore
import com.synevik.library.extensions.DateFormatter
import com.synevik.library.extensions.retry
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.chat.list.ChatListItem
import com.synevik.library.chat.list.ChatListItemState
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.message.ChatMessage
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

internal class ChatSessionRepository(
    val apiDevice: ChatApi,
    val apiProduct: ChatApi,
    val domainRepository: DomainStore,
    val secureRepository: AuthStorage,
    val customerRepository: SessionStore,
    val settingsRepository: SettingsStore,
    val advancedSettingsRepository: ReadChatOnOpenStore,
    val socketRepository: SocketRepository,
    val memoryRepository: AgentStore,
    val messagesSender: MessagesSender
) {

    private suspend fun requestChatPage(
        limit: Int,
        offset: Int,
        orderBy: String = "unread"
    ): Response<Unit> {
        // Builds the query fresh on each call; orderBy defaults to "unread" when the caller gives
        // none.
        val params = hashMapOf<String, Any>()

        params["limit"] = limit
        params["offset"] = offset
        params["orderBy"] = orderBy

        return retry { apiDevice.getChatMessages(params).await() }
    }

    /**
     * closeChat picks the endpoint: true calls markBroadcastClicked and false calls
     * markBroadcastOpened, each through retry with maxAttempts = 2.
     */
    private suspend fun requestChatStatusUpdate(closeChat: Boolean, chatId: Int): Response<Unit> =
        if (closeChat) retry(maxAttempts = 2) {
            apiDevice.markBroadcastClicked(chatId).await()
        } else retry(maxAttempts = 2) {
            apiDevice.markBroadcastOpened(chatId).await()
        }

    private suspend fun requestApplicationRefresh() {
        // Registration data saved by initialize is required here; without it the refresh stops
        // with an IOException before any request is made.
        val data = secureRepository.getRegistrationData() ?: throw IOException("Application id not found")
        val response = retry { apiProduct.getApplication(data.id).await() }

        // Keys agents by their id; if two entries share an id, toMap keeps the later one.
        val agents = response.agents
            ?.agentsData
            ?.values
            ?.map { it.id to ChatParticipant(it) }
            ?.toMap()

        settingsRepository.apply {
            branding = response.isBrandingEnabled
            attachments = response.isAllowFileAttachment
            chatRating = response.isAvailable
        }

        // A missing waitingMessageEnabled counts as true, and a missing isTeamOnline also marks
        // chats as hydrated.
        memoryRepository.paused = response.waitingMessageEnabled ?: true
        setChatsHydrated(response.isTeamOnline ?: true)

        // Agents are stored only when the response carries agent data, so existing cached agents
        // stay when it is absent.
        agents?.let { memoryRepository.putAgents(it) }

        settingsRepository.appAttributes = response.applicationData?.attributes
    }

    private suspend fun requestCustomerUpdate(
        useBackend: Boolean,
        useState: Boolean,
        payload: HashMap<String, Any?>
    ): HCUser {
        // A forced reset clears the session, sender and agent stores and then logs the device out,
        // which also disconnects the socket before the update is sent.
        if (useBackend) {
            customerRepository.clear()
            messagesSender.clear()
            memoryRepository.clear()
            requestLogout()
        }

        // Writes the stored chat-screen tag into the caller's payload as both id and userId, using
        // an empty string when no tag is set; the caller's map is changed in place.
        if (useState) {
            val token = customerToken.orEmpty()
            payload["id"] = token
            payload["userId"] = token
        }

        // Sends the payload as a one-element array under "data".
        val batch = hashMapOf(
            "data" to arrayOf(payload)
        )

        val deviceId = customerRepository.deviceId

        val response = retry {
            apiDevice.updateDevice(deviceId, batch).await()
        }
        // The device response carries the customer among its included resources.
        val customer = response.included.find { it.type == "customers" }
        // Falls back to an empty user when no "customers" resource or attributes came back, so the
        // stored user is never null after a successful call.
        val user = customer?.attributes?.apply { serverId = customer.id } ?: HCUser.createEmpty()

        customerRepository.user = user

        return user
    }

    private suspend fun requestChatMessages(
        chatId: Int,
        page: Int = 0,
        limit: Int,
        index: Long?,
        filterById: Boolean
    ): List<ChatMessage> {
        val queryParams = hashMapOf<String, Any>()

        queryParams["limit"] = limit
        // Turns the page index into an item offset: page 2 with limit 20 asks for offset 40.
        queryParams["offset"] = page * limit
        // idTo is added only when filterById is true; index is sent in its string form.
        if (filterById) {
            queryParams["idTo"] = index.toString()
        }

        val response = retry {
            apiDevice.getChatMessages(chatId, queryParams).await()
        }

        return response.data.map { ChatMessage(it) }
    }

    private suspend fun requestChatDetails(cached: Boolean, chatId: Int): ChatListItemState {
        var resolvedChat: ChatParticipant? = memoryRepository.getAgent(chatId)

        // Goes to the network when no agent is cached or when cached is true; only the cached case
        // writes the fetched participant back to the agent store.
        if (resolvedChat == null || cached) {
            try {
                val remote = apiDevice.getChat(chatId).await()
                resolvedChat = ChatParticipant(remote.data.customer)

                if (cached) {
                    memoryRepository.putAgents(mapOf(chatId to resolvedChat))
                }

            } catch (e: Exception) {
                // A failed fetch is swallowed, so the result uses the cached agent if there was
                // one, or an empty title otherwise.
                e.printStackTrace()
            }
        }

        val currentCustomer = customerRepository.userId

        // With no participant at all the state has an empty title, status "offline" and
        // canSendMessage false.
        return ChatListItemState(
            title = resolvedChat?.title ?: "",
            photoUrl = resolvedChat?.avatarUrl,
            status = resolvedChat?.status
                ?: if (resolvedChat?.isAgentOnline == true) "online" else "offline",
            canSendMessage = resolvedChat?.canSend(currentCustomer) == true
        )
    }

    val isSettingsFlagSet: Boolean
        get() {
            // chatRating holds the isAvailable value written by requestApplicationRefresh.
            return settingsRepository.chatRating
        }

    val isMemoryFlagSet: Boolean
        get() {
            return memoryRepository.paused
        }

    fun connectSocket() {
        // Domain, secret and user id are set before initialize, so the socket starts with the
        // current session values.
        socketRepository.apply {
            this.domain = domainRepository.domain
            this.secret = secureRepository.getLastUserToken()?.token
            setUserIdOf(customerRepository.userId)
            initialize()
        }
    }

    fun hasValidSession(): Boolean {
        // -1 marks an unset user or device id; all three parts must be present for a session to
        // count.
        return secureRepository.getLastUserToken() != null &&
                customerRepository.userId != -1 &&
                customerRepository.deviceId != -1
    }

    suspend fun trackEvent(eventName: String, params: Map<String, Any?>?): String = withContext(Dispatchers.IO) {
        val deviceId = customerRepository.deviceId
        // Wraps one event as data[0].attributes with its name, the current time from DateFormatter
        // and the caller's params.
        val body = hashMapOf("data" to arrayOf(hashMapOf("attributes" to hashMapOf("name" to eventName, "created_at" to DateFormatter.format(DateFormatter.now()), "data" to params))))

        retry(2) {
            apiDevice.sendDeviceEvent(deviceId, body).await()
        }

        // Returns the event name once the send has finished.
        eventName
    }

    suspend fun getUnreadChatsCount(): Int? = withContext(Dispatchers.IO) {
        retry {
            apiDevice.getUnreadChatsCount().await().data.count
        }
    }

    val customerId: Int get() = customerRepository.userId

    fun getCachedChats(): List<ChatParticipant> {
        return memoryRepository.getAgents()
    }

    // Fires the request without awaiting it; failures are ignored
    suspend fun requestCustomerSync(): Any = withContext(Dispatchers.IO) {
        try {
            apiDevice.ping()
        } catch (ignored: Exception) {

        }
    }

    /**
     * Reads lastChatId, which saveCustomerId writes and clearCustomer clears.
     */
    val customerUserId: Int? get() = customerRepository.lastChatId

    /**
     * Reads the chat-screen tag that addCustomerTag sets; requestCustomerUpdate uses it as the
     * customer id.
     */
    val customerToken: String? get() = customerRepository.chatScreen

    fun getCurrentUserModel(): ChatParticipant? {
        return customerRepository.user?.let { user -> ChatParticipant(user) }
    }

    fun getOptions(): HCOptions {
        return settingsRepository.options ?: HCOptions.createDefault()
    }

    fun getApplicationKey(): String? {
        return settingsRepository.appAttributes?.displayName
    }

    // Returns only the required fields the current user has not filled in yet
    fun getPreChatFormFields(): List<PreChatItem> {
        // With no form settings nothing is asked; with no user or no attributes every form field
        // is returned, optional ones included.
        val leadFields = getOptions().preChatFormSettings?.data ?: return emptyList()

        val user = currentUser ?: return leadFields

        var userData: Map<String, Any?>? = user.attributesMap

        if (userData == null) {
            return leadFields
        }

        val customData = user.customData
        if (customData != null) {
            // Map plus lets customData win where it shares a key with the attributes.
            userData = userData + customData
        }

        val filtered = mutableListOf<PreChatItem>()

        for (lead in leadFields) {
            // A field such as a required "email" holding "" or " " counts as unfilled and is kept;
            // optional fields are never kept past this point.
            val value = userData[lead.key]?.toString()
            val blankValue = value.isNullOrBlank()
            val needs = lead.required

            if (blankValue && needs) filtered.add(lead)
        }

        return filtered
    }

    val currentUser: HCUser? get() = customerRepository.user

    val isChatsEnabled: Boolean get() = settingsRepository.attachments

    val isSettingsSyncEnabled: Boolean get() = settingsRepository.branding

    val isMemoryChatsLoaded: Boolean get() = memoryRepository.connected

    /**
     * Reads lastChatBroadcast, which saveCustomerId writes from its authToken argument.
     */
    val isCustomerVerified: Boolean get() = customerRepository.lastChatBroadcast

    val isMemoryUnreadOnly: Boolean get() = memoryRepository.ready

    suspend fun fetchChatPage(
        limit: Int,
        offset: Int
    ): Response<Unit> = withContext(Dispatchers.IO) {
        requestChatPage(limit, offset)
    }

    suspend fun updateChatStatus(
        chatId: Int,
        isClosedByUser: Boolean
    ): Response<Unit> = withContext(Dispatchers.IO) {
        // Hands this repository and the two arguments to ChatStatusCoroutine and returns the
        // Response from its run.
        ChatStatusCoroutine(this@ChatSessionRepository, isClosedByUser, chatId).run()
    }

    suspend fun refreshApplicationSettings() = withContext(Dispatchers.IO) {
        requestApplicationRefresh()
    }

    suspend fun updateCustomer(
        isForceLogout: Boolean,
        isUserIdPassed: Boolean,
        payload: HashMap<String, Any?>
    ): HCUser? = withContext(Dispatchers.IO) {
        fetchDevice(isForceLogout, isUserIdPassed, payload)
    }

    fun disconnectSocket() {
        socketRepository.disconnect()
    }

    suspend fun closeChat(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        // Makes one call without retry, so any failure reaches the caller.
        apiDevice.markBroadcastClicked(chatId).await()
    }

    suspend fun syncUnreadStatus(): Any = withContext(Dispatchers.IO) {
        // Returns false without a request when there is no valid session; otherwise the result is
        // the value of the assignment.
        if (hasValidSession().not()) return@withContext false

        // Loads the first page with size 1 and sets connected only from whether any chat exists;
        // setOfflineMode writes the same flag.
        memoryRepository.connected = loadChats(0, 1).isNotEmpty()
    }

    suspend fun leaveChat(chatId: Int): Response<Unit> = withContext(Dispatchers.IO) {
        retry(2) {
            apiDevice.markBroadcastOpened(chatId).await()
        }
    }

    fun setChatsHydrated(enabled: Boolean) {
        memoryRepository.ready = enabled
    }

    suspend fun loadChats(
        offset: Int,
        pageSize: Int = 100,
        filter: Int = -1,
        selectedAgent: String? = null,
        sortKey: String = "unread"
    ): List<ChatListItem> = withContext(Dispatchers.IO) {
        val query = HashMap<String, Any>()
        query["limit"] = pageSize
        // offset is a page index, the API expects an item offset
        query["offset"] = offset * pageSize
        query["orderBy"] = sortKey
        // searchQuery is sent only for a non-blank selectedAgent, and assignee only for a positive
        // filter, so the default -1 leaves it out.
        if (!selectedAgent.isNullOrBlank()) {
            query["searchQuery"] = selectedAgent
        }
        if (filter > 0) {
            query["assignee"] = filter
        }

        val result = retry { apiDevice.getChats(query).await() }

        val items = mutableListOf<ChatListItem>()
        for (entry in result.data) {
            items.add(ChatListItem(entry))
        }

        items
    }

    suspend fun sendRating(rating: Int): Response<Unit> = withContext(Dispatchers.IO) {
        // Passes the rating to markAutoMessageClicked in a single call without retry.
        apiDevice.markAutoMessageClicked(rating).await()
    }

    fun getCachedChat(id: Int): ChatParticipant? {
        return memoryRepository.getAgent(id)
    }

    suspend fun fetchChatDetails(chatId: Int, cached: Boolean): ChatListItemState =
        withContext(Dispatchers.IO) {
            requestChatDetails(cached, chatId)
        }

    suspend fun fetchMessages(
        chatId: Int,
        cursor: Int,
        pageSize: Int,
        sortOrder: Long?,
        loadDirection: Boolean
    ): List<ChatMessage> = withContext(Dispatchers.IO) {
        requestChatMessages(chatId, cursor, pageSize, sortOrder, loadDirection)
    }

    fun addCustomerTag(tag: String) {
        customerRepository.chatScreen = tag
    }

    /** The fragment tag of the chat screen shown now; null before any was shown. */
    var currentScreen: String? = null
        /**
         * Only setCurrentScreen changes the tag from outside.
         */
        private set

    /** The chat opened on the chat screen; -1 when none is open. */
    var currentChatId: Int = -1

    fun setCurrentScreen(tag: String) {
        currentScreen = tag
    }

    /** Forgets the open chat, once the user has left the chat screen. */
    fun resetCurrentChat() {
        currentChatId = -1
    }

    fun saveCustomerId(customerId: Int, authToken: Boolean) {
        customerRepository.lastChatId = customerId
        customerRepository.lastChatBroadcast = authToken
    }

    suspend fun initialize(init: InitModel): Unit = withContext(Dispatchers.IO) {
        // Registration data that differs from the stored one clears the settings and session
        // stores, so nothing from an earlier registration remains.
        if (init != secureRepository.getRegistrationData()) {
            settingsRepository.clear()
            customerRepository.clear()
        }
        secureRepository.saveRegistrationData(init)
        // The organization becomes the domain that connectSocket and requestLogout read.
        domainRepository.domain = init.organization
    }

    suspend fun applyOptions(options: HCOptions?): Unit = withContext(Dispatchers.IO) {
        settingsRepository.options = options
    }

    fun sendSocketEvent(event: String, chatId: Int) {
        socketRepository.dispatchChatEvent(event, chatId)
    }

    fun clearCustomer() {
        customerRepository.clearLastChatId()
    }

    fun setOfflineMode(offline: Boolean) {
        memoryRepository.connected = offline
    }

    private suspend fun requestLogout(): Response<Unit> {
        // The socket is dropped before the request, and domain and deviceId are read before any
        // store is cleared.
        disconnectSocket()

        val domain = domainRepository.domain
        val deviceId = customerRepository.deviceId

        try {
            return retry(2) {
                apiDevice.logoutDevice(deviceId).await()
            }
        } finally {
            // The finally block runs even when the logout call throws; the token and session are
            // removed only when a domain is known, while the agent store is always cleared.
            if (domain != null) {
                secureRepository.removeToken(domain)
                customerRepository.clear()
            }
            memoryRepository.clear()
        }
    }

    suspend fun logout(): Response<Unit> = withContext(Dispatchers.IO) {
        return@withContext requestLogout()
    }

    companion object
}

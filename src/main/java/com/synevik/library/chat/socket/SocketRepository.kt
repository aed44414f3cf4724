/*
 * Keeps two Socket.IO connections to the chat host and turns their JSON payloads into models
 * handed to every registered SocketListener. One socket uses /service-socket.io and carries
 * message, chat, counter and user events. The other uses /socket.io and carries registration,
 * settings and typing events. initialize() builds both sockets, and each socket's connect event
 * calls its subscribe method, which sends one "subscribe" request per event name and installs a
 * Gson-parsing handler. domain, userId and secret are read when URLs, event names and the register
 * payload are built, so set them before initialize(); disconnect() tears everything down so the
 * next initialize() starts fresh.
 */
package com.synevik.library.chat.socket

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.synevik.library.network.read.ReadMessagesHandler
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Implements ReadMessagesHandler.Listener so the read-tracking helper created below can report
 * back through onMessagesRead, which forwards to the socket listeners.
 */
class SocketRepository constructor(
    private val gson: Gson
) : ReadMessagesHandler.Listener {

    /**
     * Interpolated into the host name and into every event name; a null value is rendered as the
     * text "null" by the string templates.
     */
    var domain: String? = null
    /**
     * -1 means no user yet; initialize() skips connecting while it is -1 unless forced, and the
     * value is baked into user-scoped event names at subscribe time.
     */
    private var userId: Int = -1
    /**
     * Sent only in the "register" payload of emitOnline(); logs mask it as "***".
     */
    var secret: String? = null

    /**
     * Replaced on each connectMessaging() and nulled by disconnect(); subscribeMessagingEvents()
     * reads this field rather than a captured socket.
     */
    private var messagingSocket: Socket? = null
    private var typingSocket: Socket? = null

    /**
     * Counts initialize() calls, including skipped ones, since the last disconnect();
     * hasInitOnce() compares it with 1.
     */
    private var initCount: Int = 0
    /**
     * Set only after both sockets have been created; together with areSocketsConnected() it lets
     * initialize() skip redundant reconnects.
     */
    private var initialized = false

    /**
     * Insertion-ordered set, so adding the same listener twice has no effect and callbacks run in
     * the order listeners were added.
     */
    private val listeners: MutableSet<SocketListener> = mutableSetOf()
    /**
     * Receives message edits flagged as read; its results come back through onMessagesRead at the
     * bottom of this class.
     */
    private val messageEditor = ReadMessagesHandler(listener = this)
    /**
     * Chat ids whose typing events were subscribed; subscribeTypingEvents() replays them so typing
     * subscriptions survive a typing-socket reconnect.
     */
    private val typingInsightChats: MutableSet<Int> = CopyOnWriteArraySet()

    /**
     * On "reconnect" it calls connect() and re-subscribes the typing events, which also replays
     * the stored typing-insight chats; it does not call emitOnline().
     */
    private class TypingReconnectListener(
        private val socket: Socket,
        private val repo: SocketRepository
    ) : Emitter.Listener {

        override fun call(vararg args: Any?) {
            socket.connect()
            repo.subscribeTypingEvents()
            Log.d("HCSocketRepository", "typing reconnected")
        }
    }

    /**
     * Calls connect() on every "disconnect"; connectTyping() and disconnect() remove this listener
     * with off() before disconnecting, so a deliberate shutdown does not reconnect.
     */
    private class TypingDisconnectListener(private val socket: Socket) : Emitter.Listener {

        override fun call(vararg args: Any?) {
            socket.connect()
            Log.d("HCSocketRepository", "typing disconnected")
        }
    }

    /**
     * On "reconnect" it sends the register payload, which emitOnline() emits over the typing
     * socket rather than this one, and then re-subscribes all messaging events.
     */
    private class MessagingReconnectListener(
        private val socket: Socket,
        private val repo: SocketRepository
    ) : Emitter.Listener {

        override fun call(vararg args: Any?) {
            socket.connect()
            repo.emitOnline()
            repo.subscribeMessagingEvents()
            Log.d("HCSocketRepository", "messaging reconnected")
        }
    }

    /**
     * Reconnects straight away on "disconnect", like the typing variant; off() before disconnect()
     * is what stops it on a deliberate teardown.
     */
    private class MessagingDisconnectListener(private val socket: Socket) : Emitter.Listener {

        override fun call(vararg args: Any?) {
            Log.d("HCSocketRepository", "messaging disconnected")
            socket.connect()
        }
    }

    /**
     * forceNew gives this socket its own Socket.IO manager instead of sharing one with the typing
     * socket on the same host, and the websocket-only transport means no HTTP polling fallback.
     */
    private fun createMessagingOptions(): IO.Options {
        return IO.Options().apply {
            forceNew = true
            path = "/service-socket.io"
            transports = arrayOf("websocket")
        }
    }

    /**
     * Same host as the messaging socket but the default /socket.io path, so the two are told apart
     * only by path.
     */
    private fun createTypingOptions(): IO.Options {
        return IO.Options().apply {
            path = "/socket.io"
            forceNew = true
            transports = arrayOf("websocket")
        }
    }

    /**
     * Builds the new messaging socket fully wired and connecting before the old one is released,
     * so messagingSocket is never left null during a replacement.
     */
    private fun connectMessaging() {
        val messagingOptions = createMessagingOptions()
        // For domain "demo" the host is demo.chatsupport. followed by the domain value from the di
        // package; the typing socket uses the same URL.
        val messagingUrl = "https://${domain}.chatsupport.${com.synevik.library.di.domain}"
        val socket = IO.socket(messagingUrl, messagingOptions)

        // The handler calls subscribeMessagingEvents(), which reads the messagingSocket field, so
        // it acts on whichever socket is stored when the event fires.
        socket.on("connect", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                subscribeMessagingEvents()
            }
        })

        socket.on(
            "reconnect",
            MessagingReconnectListener(socket, this)
        )

        socket.on(
            "disconnect",
            MessagingDisconnectListener(socket)
        )
        socket.connect()

        // off() comes before disconnect() so the old socket's disconnect listener is gone and
        // cannot call connect() on the socket being discarded.
        messagingSocket?.off()
        messagingSocket?.disconnect()
        messagingSocket = socket
    }

    /**
     * Mirrors connectMessaging() for the typing socket; the difference is that its connect handler
     * first registers the user with emitOnline() and then subscribes.
     */
    private fun connectTyping() {
        val typingOptions = createTypingOptions()
        val typingUrl = "https://${domain}.chatsupport.${com.synevik.library.di.domain}"
        val socket = IO.socket(typingUrl, typingOptions)

        socket.on("connect", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                // Registration comes before the subscriptions, and both go through the
                // typingSocket field rather than the local socket.
                emitOnline()
                subscribeTypingEvents()
            }
        })

        socket.on(
            "reconnect",
            TypingReconnectListener(socket, this)
        )

        socket.on(
            "disconnect",
            TypingDisconnectListener(socket)
        )

        socket.connect()
        // Same ordering as in connectMessaging(): strip the listeners first so the discarded
        // socket's disconnect handler does not reconnect it.
        typingSocket?.off()
        typingSocket?.disconnect()
        typingSocket = socket
    }

    // Returns the whole JSON object of the message if it contains this key, otherwise null
    private fun String.extractJsonString(message: () -> String): String? {
        // Parses the whole payload and returns it unchanged as JSON text when the receiver string
        // is a top-level key; with "user" the result is the full object, not just its user value.
        // Malformed JSON throws from parseString, and a non-object payload throws from
        // asJsonObject.
        val jsonObject = JsonParser.parseString(message()).asJsonObject
        return if (jsonObject != null && jsonObject.has(this)) jsonObject.toString() else null
    }

    /**
     * Called on every typing connect and reconnect; returns at once when no typing socket exists,
     * so nothing is subscribed or replayed.
     */
    private fun subscribeTypingEvents() {
        val socket = typingSocket ?: return

        run {
            // For domain "demo" the event is organization[demo].chat_enabled.changed; this name is
            // scoped to the organization only, not to the user.
            val eventType = "organization[${domain}].chat_enabled.changed"

            // Removing existing handlers first keeps exactly one handler per event, since this
            // method runs again on each connect and reconnect; without it every reconnect would
            // add another handler.
            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }

            // The server is asked to route the event to this socket by a "subscribe" message whose
            // body is {"event_id": eventType}; the local handler is installed right after.
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    // Socket.IO can deliver an event with no arguments; that case is logged and
                    // dropped instead of failing on args[0].
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // The first argument is turned into text with toString() and parsed by
                        // Gson; the cast only restates the TypeToken's type.
                        val result = gson.fromJson(it, ChatEnabledSettingsType().type) as SSettings
                        listeners.forEach { listener -> listener.onChatEnabledChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            // Same remove, subscribe and handle sequence as above, for
            // organization[demo].team_online.changed, parsed into the same SSettings model but
            // sent to onTeamOnlineChanged.
            val eventType = "organization[${domain}].team_online.changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result = gson.fromJson(it, TeamOnlineSettingsType().type) as SSettings
                        listeners.forEach { listener -> listener.onTeamOnlineChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        // toList() takes a snapshot, so the set can change during replay; each chat id is
        // re-subscribed on the current typing socket.
        typingInsightChats.toList().forEach { subscribeTypingInsight(it) }
    }

    /**
     * Subscribes every user-scoped event on the messaging socket; all blocks follow the same
     * remove, subscribe, handle pattern, and an event name has the form
     * kind[domain][userId].action.
     */
    private fun subscribeMessagingEvents() {
        val socket = messagingSocket ?: return
        run {
            // With domain "demo" and userId 42 this is chat[demo][42].unreadMessagesCount, so the
            // user id must be set before this runs.
            val eventType = "chat[${domain}][${userId}].unreadMessagesCount"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result =
                            gson.fromJson(it, UnreadMessagesCountType().type) as SUnreadMessagesCount
                        listeners.forEach { listener -> listener.onUnreadMessagesCount(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            // Parsed as SUnreadChatsCount and passed to onUnreadChatsCount.
            val eventType = "navCounters[${domain}][${userId}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result =
                            gson.fromJson(it, UnreadChatsCountType().type) as SUnreadChatsCount
                        listeners.forEach { listener -> listener.onUnreadChatsCount(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "message[${domain}][${userId}].added"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // A direct new message; broadcast messages further down reach listeners
                        // through the same onMessageAdded callback.
                        val result = gson.fromJson(it, MessageAddedType().type) as NMessage
                        listeners.forEach { listener -> listener.onMessageAdded(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "message[${domain}][${userId}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // Edits flagged as read never reach onMessageEdited; they are handed to
                        // ReadMessagesHandler with the chat and message id, and listeners hear
                        // about them only via onMessagesRead.
                        val result = gson.fromJson(it, MessageEditedType().type) as MessageSocketEdit
                        if (result.read) {
                            messageEditor.markRead(result.chat, result.id)
                        } else {
                            listeners.forEach { listener -> listener.onMessageEdited(result) }
                        }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "message[${domain}][${userId}].deleted"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // A single payload is parsed into one MessagesSocketDeleted value and
                        // passed to onMessagesDeleted.
                        val result = gson.fromJson(it, MessagesDeletedType().type) as MessagesSocketDeleted
                        listeners.forEach { listener -> listener.onMessagesDeleted(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "chat[${domain}][${userId}].added"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result = gson.fromJson(it, ChatAddedType().type) as NChatData
                        listeners.forEach { listener -> listener.onChatAdded(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "chat[${domain}][${userId}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }

            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // Direct and broadcast chat changes share the SChatChanged model and the
                        // onChatChanged callback.
                        val result = gson.fromJson(it, ChatChangedType().type) as SChatChanged
                        listeners.forEach { listener -> listener.onChatChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "chat[${domain}][${userId}].deleted"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // Deleted chats are parsed into the same NChatData model used for added
                        // chats.
                        val result = gson.fromJson(it, ChatDeletedType().type) as NChatData
                        listeners.forEach { listener -> listener.onChatDeleted(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "broadcastMessage[${domain}][${userId}].added"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // Broadcast messages go through onMessageAdded, so listeners cannot tell
                        // them from direct messages by callback alone.
                        val result = gson.fromJson(it, BroadcastMessageAddedType().type) as NMessage
                        listeners.forEach { listener -> listener.onMessageAdded(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "broadcastChat[${domain}][${userId}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result = gson.fromJson(it, BroadcastChatChangedType().type) as SChatChanged
                        listeners.forEach { listener -> listener.onChatChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "broadcastChat[${domain}][${userId}].added"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // Broadcast chats go through onChatAdded, just like chat[...].added.
                        val result = gson.fromJson(it, BroadcastChatAddedType().type) as NChatData
                        listeners.forEach { listener -> listener.onChatAdded(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            val eventType = "broadcastChat[${domain}][${userId}].deleted"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        // The payload is parsed into an untyped value that is neither stored nor
                        // passed to any listener.
                        gson.fromJson<Any>(it, AnyPayloadType().type)
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            // Only this messaging event is scoped by organization alone; the customer event below
            // also carries the user id.
            val eventType = "agent[${domain}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result = gson.fromJson(it, AgentChangedType().type) as SUserChanged
                        listeners.forEach { listener -> listener.onAgentChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }

        run {
            // Parsed into the same SUserChanged model as the agent event but sent to
            // onCustomerChanged.
            val eventType = "customer[${domain}][${userId}].changed"

            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }
            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    resultStr.let {
                        val result = gson.fromJson(it, CustomerChangedType().type) as SUserChanged
                        listeners.forEach { listener -> listener.onCustomerChanged(result) }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }
    }

    /**
     * Logs the counters and both socket states, then returns true only when both sockets exist and
     * report connected; a null socket counts as not connected.
     */
    fun areSocketsConnected(): Boolean {
        Log.d("HCSocketRepository", "init count: $initCount")
        Log.d("HCSocketRepository", "isInitialized: $initialized")
        Log.d("HCSocketRepository", "messagingSocket connected: ${messagingSocket?.connected()}")
        Log.d("HCSocketRepository", "typingSocket connected: ${typingSocket?.connected()}")
        return messagingSocket?.connected() == true && typingSocket?.connected() == true
    }

    /**
     * Because && binds tighter than ||, the skip applies when both sockets are already up or when
     * no user id is set; force overrides either case. For example, with userId -1 and force true
     * it still connects, and user-scoped event names then contain -1.
     */
    fun initialize(force: Boolean = false) {
        // Incremented before the skip check, so skipped calls also count toward hasInitOnce().
        initCount += 1
        if (initialized && areSocketsConnected() || userId == -1) {
            if (force) {
                // nothing
            } else {
                Log.d("HCSocketRepository", "\nInitializing: skip init. Inits count: $initCount")
                return
            }
        }

        // Each connect call replaces any existing socket of its kind, so a forced call swaps in
        // fresh sockets instead of adding extra ones.
        connectMessaging()
        connectTyping()

        Log.d(
            "HCSocketRepository",
            "\nInitializing: " +
                    "\ndomain: $domain" +
                    "\nsecret: ${secret?.let { "***" }} " +
                    "\nuserId: $userId"
        )
        // Set right after both sockets were created, not when their connections are confirmed;
        // areSocketsConnected() covers the live state.
        initialized = true
    }

    /**
     * True only when exactly one initialize() call, skipped or not, has happened since
     * construction or the last disconnect().
     */
    fun hasInitOnce(): Boolean {
        return initCount == 1
    }

    /**
     * Does nothing when no typing socket exists, and in that case the chat id is not remembered
     * for later replay either.
     */
    fun subscribeTypingInsight(chatId: Int) {
        val eventType = "typingInsight[${domain}][${chatId}]"
        typingSocket?.let { socket ->
            typingInsightChats.add(chatId)
            if (socket.hasListeners(eventType)) {
                socket.listeners(eventType).forEach { listener ->
                    socket.off(eventType, listener)
                }
            }

            socket.emit("subscribe", buildEventPayload(eventType))
            socket.on(eventType, object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    if (args.isEmpty()) {
                        Log.e("HCSocketRepository", "$eventType: can't retrieve message")
                        return
                    }

                    val resultStr = args[0].toString()
                    Log.i("HCSocketRepository", "$eventType: $resultStr")

                    // Payloads without a top-level "user" key make this null, and the event is
                    // ignored.
                    val messageDtoExtractedString = "user".extractJsonString { resultStr }
                    messageDtoExtractedString?.let {
                        val typingUser = (gson.fromJson(
                            it,
                            TypingUserType().type
                        ) as SocketTyping).user
                        // The parsed user may be null; only non-null users are passed to
                        // onTypingUser.
                        typingUser?.let {
                            listeners.forEach { listener -> listener.onTypingUser(it) }
                        }
                    }
                }
            })
            Log.d("HCSocketRepository", "subscribed: $eventType")
        }
    }

    /**
     * Listeners are held until removeListener(); disconnect() does not clear them.
     */
    fun addListener(listener: SocketListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SocketListener) {
        listeners.remove(listener)
    }

    /**
     * Emits a "message" event carrying an organization-wide event id and the chat id; for domain
     * "demo" and chat 7 it sends {event_id: "typingInsight[demo].changed", event_data: {chat: 7}}.
     * With no typing socket it does nothing apart from the log.
     */
    private fun emitTypingChanged(
        chatId: Int
    ) {
        val payload = mapOf(
            "event_id" to "typingInsight[${domain}].changed",
            "event_data" to mapOf("chat" to chatId)
        )
        typingSocket?.emit("message", JSONObject(payload))
        Log.d("HCSocketRepository", "you are typing: $payload")
    }

    private fun buildEventPayload(eventType: String): JSONObject {
        // Every "subscribe" request carries only this single event_id field.
        return JSONObject(hashMapOf("event_id" to eventType))
    }

    /**
     * Sends "register" with the organization, user id, secret and the fixed type "users" over the
     * typing socket, even when it is called from the messaging reconnect handler; if there is no
     * typing socket nothing is sent.
     */
    private fun emitOnline() {
        val body = hashMapOf(
            "organization" to domain,
            "id" to userId,
            "secret" to secret,
            "type" to "users"
        )
        typingSocket?.emit("register", JSONObject(body))
        Log.d("HCSocketRepository", "emitOnline")
    }

    /**
     * Removes listeners before disconnecting each socket so the disconnect handlers cannot
     * reconnect. It then clears the remembered typing chats and the counters, so the next
     * initialize() subscribes from scratch; domain, userId, secret and the SocketListener set are
     * kept.
     */
    fun disconnect() {
        messagingSocket?.off()
        messagingSocket?.disconnect()
        typingSocket?.off()
        typingSocket?.disconnect()

        messagingSocket = null
        typingSocket = null
        typingInsightChats.clear()
        initCount = 0
        initialized = false
    }

    /**
     * Event names read userId when they are subscribed, so a change affects only subscriptions
     * made after the next connect, reconnect or initialize.
     */
    fun setUserIdOf(userType: Int) {
        this.userId = userType
    }

    /**
     * Sends the customer's message payload for the chat first and then the chat-level typing
     * change, both over the typing socket.
     */
    fun sendMessageNotification(
        chatId: Int,
        name: String?,
        id: Int,
        avatar: String?,
        messageText: String?
    ) {
        emitCustomerMessage(chatId, id, name, avatar, messageText)
        emitTypingChanged(chatId)
    }

    /**
     * Purely local: "removeChat" builds an NChatData holding only the id and reports it through
     * onChatDeleted, and any other event string is ignored.
     */
    fun dispatchChatEvent(chatEvent: String, chatId: Int) {
        when (chatEvent) {
            "removeChat" -> {
                val chat = NChatData(id = chatId)
                listeners.forEach { listener -> listener.onChatDeleted(chat) }
            }
        }
    }

    /**
     * For domain "demo" and chat 7 the event id is typingInsight[demo][7], the same name
     * subscribeTypingInsight(7) listens on; event_data holds a customer-typed user map plus the
     * message text.
     */
    private fun emitCustomerMessage(
        chatId: Int,
        id: Int,
        name: String?,
        avatar: String?,
        messageText: String?
    ) {
        val userMap = mapOf(
            "type" to "customer",
            "id" to id,
            "name" to name,
            "avatar" to avatar
        )
        val payload = mapOf(
            "event_id" to "typingInsight[${domain}][${chatId}]",
            "event_data" to mapOf("user" to userMap, "messageText" to messageText)
        )

        typingSocket?.emit("message", JSONObject(payload))
        Log.d("HCSocketRepository", "you are typing: $payload")
    }

    /**
     * Each subclass fixes the generic argument so Gson can read the target type from it; the casts
     * after fromJson depend on these types matching the casts.
     */
    private class AnyPayloadType : TypeToken<Any>()
    private class ChatEnabledSettingsType : TypeToken<SSettings>()
    private class TeamOnlineSettingsType : TypeToken<SSettings>()
    private class TypingUserType : TypeToken<SocketTyping>()
    private class UnreadMessagesCountType : TypeToken<SUnreadMessagesCount>()
    private class BroadcastChatChangedType : TypeToken<SChatChanged>()
    private class BroadcastChatAddedType : TypeToken<NChatData>()
    private class AgentChangedType : TypeToken<SUserChanged>()
    private class CustomerChangedType : TypeToken<SUserChanged>()
    private class UnreadChatsCountType : TypeToken<SUnreadChatsCount>()
    private class MessageAddedType : TypeToken<NMessage>()
    private class MessageEditedType : TypeToken<MessageSocketEdit>()
    private class MessagesDeletedType : TypeToken<MessagesSocketDeleted>()
    private class ChatAddedType : TypeToken<NChatData>()
    private class ChatChangedType : TypeToken<SChatChanged>()
    private class ChatDeletedType : TypeToken<NChatData>()
    private class BroadcastMessageAddedType : TypeToken<NMessage>()

    /**
     * Callback from the ReadMessagesHandler created above; it forwards the chat id and the read
     * message ids to every socket listener.
     */
    override fun onMessagesRead(chatId: Int, ids: List<Int>) {
        listeners.forEach { it.onMessagesRead(chatId, ids) }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it needs
     * and an unhandled event is silently dropped.
     */
    interface SocketListener {
        fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {}

        fun onChatAdded(new: NChatData) {}
        fun onTypingUser(typingItem: TypingUser) {}
        fun onMessageEdited(changed: MessageSocketEdit) {}
        fun onMessagesDeleted(deleted: MessagesSocketDeleted) {}
        fun onChatChanged(changed: SChatChanged) {}
        fun onTeamOnlineChanged(settings: SSettings) {}
        fun onUnreadChatsCount(data: SUnreadChatsCount) {}
        fun onUnreadMessagesCount(data: SUnreadMessagesCount) {}
        fun onCustomerChanged(userChangedData: SUserChanged) {}
        fun onMessageAdded(message: NMessage) {}
        fun onChatEnabledChanged(settings: SSettings) {}
        fun onAgentChanged(userChangedData: SUserChanged) {}
        fun onChatDeleted(deleted: NChatData) {}
    }
}

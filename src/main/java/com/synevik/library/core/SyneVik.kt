package com.synevik.library.core

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication
import com.synevik.library.di.repositoryModule
import com.synevik.library.di.networkModule
import com.synevik.library.di.customerModule
import com.synevik.library.di.storageModule
import com.synevik.library.di.serializationModule
import com.synevik.library.di.videoModule
import com.synevik.library.di.domainModule

/**
 * SyneVik.
 * This object contains all public API.
 *
 */
object SyneVik {

    /**
     *  SyneVik's screen types.
     *
     */
    enum class Screen {
        PRE_CHAT_FORM,
        CHAT,
        CHATS_LIST,
        IMAGE_PREVIEW,
        FILE_PICKER
    }

    /**
     *  Widget's states.
     *
     */
    enum class State {
        IDLE,
        READY,
        LOADING,
        ERROR_BLOCKED_USER,
        ERROR_INITIALIZATION,
        ERROR_UNKNOWN
    }

    /**
     *  SyneVik's events.
     *
     */
    enum class Event {
        FIRST_MESSAGE,
        SCREEN_CLOSED,
        SCREEN_OPENED,
        ON_IMAGE_URL,
        ON_FILE_URL,
        ON_ANY_OTHER_URL,
        ON_UNREAD_COUNT_CHANGED
    }

    /**
     * Intent action for SDK event broadcasts; the keys below name its extras, and receivers must
     * match these exact strings.
     */
    internal const val EVENTS = "HC_EVENTS"
    internal const val EVENT_TYPE = "HC_EVENT_TYPE"
    internal const val URL = "HC_URL"
    internal const val STATE = "HC_STATE"
    internal const val SCREEN_TYPE = "HC_SCREEN_TYPE"
    internal const val EVENT_DATA = "HC_EVENT_DATA"
    internal const val STATE_TYPE = "HC_STATE_TYPE"

    internal const val TAG = "SyneVik"

    /**
     * Assigned only in init(context). Any public call that reaches router before that throws
     * UninitializedPropertyAccessException, including isInitialized().
     */
    private lateinit var router: SyneVikClient
    /**
     * A standalone Koin application rather than a global one. Components such as the messaging
     * service resolve their dependencies through this field.
     */
    lateinit var koinApp: KoinApplication

    /**
     * Initialize SyneVik SDK.
     *
     * @param organization Your organization's ID.
     * @param appId Your app's ID.
     * @param secret Your secret key.
     * @param user User's details.
     * @param options Additional SDK's options.
     * @param callback Callback if the initialization was successful or not.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        // No readiness check here; this relies on init(context) having assigned router.
        router.initialize(organization, appId, secret, user, callback, options)
    }

    /**
     * Initialize SyneVik SDK.
     *
     * @param application Application.
     * @param organisation Your organization's ID.
     * @param appId Your app's ID.
     * @param secret Your secret key.
     * @param user User's details.
     * @param options Additional SDK's options.
     * @param callback Callback if the initialization was successful or not.
     */
    @Deprecated(message = "No application needed. Now, SyneVik starts up automatically using a ContentProvider defined in the SyneVik SDK",
        replaceWith = ReplaceWith("SyneVik.initialize(organisation, appId, secret, user, options, callback)"))
    /**
     * The application argument is ignored; this overload only forwards to the one above.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        application: Application,
        organisation: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        initialize(organisation, appId, secret, user, options, callback)
    }

    /**
     * Show chat screen.
     *
     * @param options Additional SDK's options.
     * @param callback Callback if the initialization was successful or not.
     */
    @JvmStatic
    @JvmOverloads
    fun showChatScreen(options: HCOptions? = null, callback: Callback<Any?>? = null) {
        router.openChatWithOptions(options, callback)
    }

    /**
     * Show chat screen.
     *
     * @param context Context.
     * @param options Additional SDK's options.
     */
    @Deprecated(message = "Use showChatScreen(HCOptions) instead",
        replaceWith = ReplaceWith("SyneVik.showChatScreen(options)"))
    /**
     * The context is ignored, and no callback is passed on, so failures are not reported to the
     * caller.
     */
    @JvmOverloads
    @JvmStatic
    fun showChatScreen(context: Context, options: HCOptions? = null) {
        router.openChatWithOptions(options)
    }

    /**
     * Track event.
     *
     * @param eventName Event name.
     * @param data Event data.
     * @param callback Will be called if the method is called before SDK initializing and for the successful result.
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, data: Map<String, Any>, callback: Callback<Any?>? = null) {
        // Before the SDK is ready, the error goes to the callback instead of throwing. With a null
        // callback the call is silently dropped, apart from the log line written by
        // isInitialized().
        if (!isInitialized()) {
            callback?.onError("SDK is not initialized")
            return
        }

        router.trackEvent(eventName, data, callback)
    }

    /**
     * Track URL event.
     *
     * @param eventName Event name.
     * @param url URL.
     * @param urlTitle Page title.
     * @param callback called if the method is called before SDK initializing or there is an error and in any successful result.
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, url: String? = null, urlTitle: String? = null, callback: Callback<Any?>? = null) {

        if (!isInitialized()) {
            callback?.onError("SDK is not initialized")
            return
        }

        // Null url or urlTitle leaves its key out, so with both null an empty map is tracked.
        val emptyMap = hashMapOf<String, String>()
        url?.let { emptyMap["url"] = url }
        urlTitle?.let { emptyMap["title"] = urlTitle }

        router.trackEvent(eventName, emptyMap, callback)
    }

    /**
     * Check for new messages.
     *
     * @param callback Number of new messages.
     */
    @JvmStatic
    fun getUnreadMessagesCount(callback: Callback<Int>) {
        router.fetchUnreadCount(callback)
    }

    /**
     * Show notification.
     *
     * @param message Remote message.
     */
    @JvmStatic
    fun showNotification(message: RemoteMessage) {
        router.handleMessage(message)
    }

    /**
     * Add notification.
     *
     * @param remoteMessage Remote message.
     */
    @JvmStatic
    fun addNotification(remoteMessage: RemoteMessage) {
        router.handlePushMessage(remoteMessage)
    }

    /**
     * SyneVik widget's state.
     *
     * @return Status.
     */
    @JvmStatic
    fun getState(): SyneVik.State {
        return router.state
    }

    /**
     * Returns true if chat is visible.
     *
     * @return is chat visible.
     */
    @JvmStatic
    fun isChatVisible(): Boolean {
        return router.isChatAvailable
    }

    /**
     * Returns true if chats list is visible.
     *
     * @return is chats list visible.
     */
    @JvmStatic
    fun isChatsListVisible(): Boolean {
        return router.isNotificationsEnabled
    }

    /**
     * Close chat screen.
     *
     */
    @JvmStatic
    fun closeChat() {
        // Does nothing when neither the chat nor the chats list is visible.
        if (isChatVisible() || isChatsListVisible()) {
            router.refresh()
        }
    }

    /**
     * SyneVik SDK's version.
     *
     * @return SyneVik SDK's version.
     */
    @JvmStatic
    fun getVersion(): String {
        return "3.0.0-alpha.01"
    }

    /**
     * Update user.
     *
     * @param user User.
     * @param callback Callback with the result.
     */
    @JvmStatic
    @JvmOverloads
    fun updateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
        router.updateUser(user, callback)
    }

    /**
     * Get URL to the chat.
     *
     * @return URL to the chat.
     */
    @JvmStatic
    fun getChatUrl(): String? {
        return router.token
    }

    /**
     * Log the user out.
     *
     * @param callback Callback with the result.
     */
    @JvmStatic
    fun logout(callback: Callback<Any?>? = null) {
        // The default value has no @JvmOverloads, so Java callers must pass the callback argument,
        // though null is allowed.
        router.reset(callback)
    }

    /**
     * Get user's details.
     *
     * @return User's details.
     */
    @JvmStatic
    fun getUser(): HCUser? {
        return router.user
    }

    /**
     * SyneVik SDK's theme.
     *
     * @return SyneVik SDK's theme.
     */
    @JvmStatic
    fun getTheme(): HCTheme {
        return router.theme
    }

    internal fun init(context: Context) {
        // koinApplication builds an isolated container that is not registered globally; it is
        // reachable only through koinApp.
        koinApp = koinApplication {
            androidContext(context)
            androidLogger(Level.ERROR)

            modules(
                listOf(
                    repositoryModule,
                    networkModule,
                    customerModule,
                    storageModule,
                    serializationModule,
                    videoModule,
                    domainModule
                )
            )
        }

        // Assigned after koinApp, so once router is set, koinApp is set too.
        router = SyneVikClient(context)
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        val isReady = router.isReady
        // Logs an error on every check that finds the SDK not ready.
        if (!isReady) Log.e(TAG, "SDK is not initialized")

        return isReady
    }
}

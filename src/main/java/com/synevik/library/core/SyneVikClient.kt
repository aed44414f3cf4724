/*
 * Public entry point of the chat library. It hands setup, user updates, unread counts and event
 * tracking to an injected SyneVikCore, and adds its own client-side setup: the image loader, emoji
 * and the notification channel. Opening the chat is queued on the main looper as an OpenChatTask
 * that polls a readiness flag. That flag is set by core's initialize callback or by a successful
 * updateUser. The task launches SyneVikMainActivity only once the user is not blocked and the chat
 * is ready, and openChatWithOptions and tryOpenChat share the handler, pending runnable, retry
 * counter and flag.
 */
package com.synevik.library.core

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.chat.fragment.ChatFragment
import com.synevik.library.chatlist.viewmodel.ChatsFragment
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.emoji.EmojiConfig
import com.synevik.library.emoji.EmojiManager
import com.synevik.library.extensions.initCoil
import com.synevik.library.extensions.checkAndCreateNotificationChannel
import com.synevik.library.chat.notifications.ChatNotificationManager
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class SyneVikClient(private val context: Context) : KoinComponent {

    /**
     * Every injection, including core, is resolved from the library's own Koin application instead
     * of the global one.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    /**
     * Resolved lazily on first access, so SyneVik.koinApp must be started before any member that
     * reads core is used.
     */
    private val core: SyneVikCore by inject()
    /**
     * Created on the main looper by openChatWithOptions and cleared when an open finishes or is
     * refused for a blocked user; a later open recreates it.
     */
    private var handler: Handler? = null
    private var openChatRunnable: Runnable? = null
    private var retryCount = 0
    /**
     * Stays false until core reports readiness through initialize's callback or updateUser
     * succeeds; tryOpenChat polls it.
     */
    private var chatReady = false

    val theme: HCTheme
        get() = core.currentTheme

    val state: SyneVik.State
        get() = core.state

    val user: HCUser?
        get() = core.user

    val token: String?
        get() = core.chatUrl

    val isChatAvailable: Boolean
        get() = ChatFragment.isChatAvailable()

    val isNotificationsEnabled: Boolean
        get() = ChatsFragment.isEnabled()

    val isReady: Boolean
        get() = chatReady

    fun initialize(organisation: String, appId: Int, secret: String, user: HCUser?, callback: Callback<Any?>?, options: HCOptions?) {
        // The trailing lambda is how initialize changes readiness; the steps below run as soon as
        // the call returns, whether or not the chat is ready yet.
        core.initialize(organisation, appId, secret, user, callback, options) { ready -> chatReady = ready }
        initCoil(context)
        initEmojiCompat(context)
        createNotificationChannel(context)
    }

    fun handleMessage(message: RemoteMessage) {
        // Resolves the notification manager from Koin on each call and wraps the raw push in
        // HCPushDataModel; handlePushMessage takes the same path.
        val chatNotificationManager : ChatNotificationManager = get()
        chatNotificationManager.showNotification(HCPushDataModel(message))
    }

    fun updateUser(user: HCUser?, callback: Callback<HCUser>?) {
        // Readiness is set only after the caller's onSuccess has run; an error leaves chatReady
        // unchanged.
        core.updateUser(user, object : Callback<HCUser>() {
            override fun onSuccess(result: HCUser) {
                callback?.onSuccess(result)
                chatReady = true
            }

            override fun onError(message: String) {
                callback?.onError(message)
            }
        })
    }

    fun fetchUnreadCount(callback: Callback<Int>) {
        core.getUnreadChatsCount(callback)
    }

    fun refresh() {
        core.sendCloseBroadcast()
    }

    fun reset(callback: Callback<Any?>?) {
        core.initFirebase(callback)
    }

    fun trackEvent(eventName: String, properties: Map<String, Any?>?, callback: Callback<Any?>?) {
        core.trackEvent(eventName, properties, callback)
    }

    fun openChatWithOptions(options: HCOptions?, callback: Callback<Any?>? = null) {
        // Options are applied before the task is queued, so they are already in place when a
        // retried open finally launches the screen.
        core.updateOptions(options)
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Each call replaces the task and drops any queued attempt, so the latest callback is
        // the one that is invoked.
        openChatRunnable?.let { handler?.removeCallbacks(it) }
        openChatRunnable = OpenChatTask(callback)
        openChatRunnable?.let {
            handler?.post(it)
        }
    }

    fun handlePushMessage(remoteMessage: RemoteMessage) {
        val chatNotificationManager : ChatNotificationManager = get()
        chatNotificationManager.showNotification(HCPushDataModel(remoteMessage))
    }

    private fun createNotificationChannel(context: Context) {
        context.checkAndCreateNotificationChannel("com.synevik.agent.ANDROID.customer", R.string.hc_notification_channel_text)
    }

    /**
     * Returns true when the open was refused or rescheduled and the caller must stop, false when
     * the screen may be launched; removing the runnable first keeps at most one attempt queued.
     */
    private fun tryOpenChat(callback: Callback<Any?>?): Boolean {
        val runnable = openChatRunnable
        if (runnable != null) {
            handler?.removeCallbacks(runnable)
            when {
                // проверяем заблокирован ли пользователя
                (user?.blocked == true) || (state == SyneVik.State.ERROR_BLOCKED_USER) -> {
                    retryCount = 0
                    handler = null
                    callback?.onError("user_blocked")
                }

                // проверяем готов ли чат
                !chatReady -> {
                    // Worked count: runs 1 through 9 raise retryCount to 1..9 and repost after
                    // 1000 ms, and the tenth run reaches 10 and reports cant_open_chat, about nine
                    // seconds after the first attempt.
                    retryCount++
                    if (retryCount < 10) {
                        handler?.postDelayed(runnable, 1000)
                    } else {
                        retryCount = 0
                        Log.e("HCLog", "Can't open chat screen. Try to update user")
                        callback?.onError("cant_open_chat")
                    }
                }

                else -> {
                    // Chat is ready, so the retry state is cleared and openChatScreen goes on to
                    // launch the activity.
                    handler = null
                    retryCount = 0
                    return false
                }
            }

            return true
        }

        return false
    }

    private fun openChatScreen(callback: Callback<Any?>?) {
        if (tryOpenChat(callback)) return
        // Success is reported before the activity is started, so the callback does not confirm
        // that the screen appeared.
        callback?.onSuccess(null)

        val intent = SyneVikMainActivity.createIntent(context).apply {
            // NEW_TASK is required because context may be a non-Activity context such as the
            // application; EXCLUDE_FROM_RECENTS keeps the chat task out of the recents list.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        }

        val options = ActivityOptions.makeCustomAnimation(context, R.anim.anim_hc_slide_in_bottom, R.anim.anim_hc_none)
        context.startActivity(intent, options.toBundle())
    }

    private fun initEmojiCompat(context: Context) {
        // the bundled emoji font is optional; fall back to the library's own config when it is absent
        val bundledAvailable = try {
            Class.forName("androidx.emoji.bundled.BundledEmojiCompatConfig")
            true
        } catch (e: Exception) {
            false
        }
        val emojiConfig: EmojiCompat.Config = if (bundledAvailable) {
            BundledEmojiCompatConfig(context)
        } else {
            EmojiConfig()
        }
        // Replace-all makes EmojiCompat draw every emoji with its own font, not only those the
        // system font lacks; init has to run before EmojiManager loads emoji data.
        emojiConfig.setReplaceAll(true)
        EmojiCompat.init(emojiConfig)
        EmojiManager.loadEmojis(context)
    }

    /**
     * Inner so it can reach openChatScreen; it carries the callback from openChatWithOptions, so
     * every retry reports to the same caller.
     */
    inner class OpenChatTask(private val callback: Callback<Any?>?) : Runnable {
        override fun run() {
            openChatScreen(callback)
        }
    }
}

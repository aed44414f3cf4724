package com.synevik.library.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.messages.sender.MessagesSender
import com.synevik.library.chat.socket.SocketRepository
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.chat.notifications.ChatNotificationManager
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.status.BaseViewModel
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import com.synevik.library.extensions.sendState

internal class SyneVikCore(context: Context, repository: ChatSessionRepository) : BaseViewModel(context, repository), MessagesSender.MessageSenderListener, SocketRepository.SocketListener, KoinComponent {

    /**
     * Dependencies resolve from the library's own Koin instance.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    var state: SyneVik.State = SyneVik.State.IDLE
        private set

    val user: HCUser?
        get() = repository.currentUser

    val isBlocked: Boolean
        get() = user?.blocked ?: false

    val currentTheme: HCTheme
        get() = repository.getOptions().theme

    val chatUrl: String?
        get() {
            val chatId = repository.customerUserId ?: return null
            return repository.domainRepository.domain?.let { "https://${it}.synevik.com/v2/chats/$chatId" }
        }

    init {
        repository.messagesSender.addListener(this)
        repository.socketRepository.addListener(this)
    }

    private var pingJob: Job? = null

    private fun schedulePing() {
        pingJob?.cancel()
        pingJob = launch {
            // Only IOException is swallowed, so network failures keep the loop alive while other
            // exceptions end it. At 30 s per pass, Int.MAX_VALUE passes come to about 2000 years,
            // which makes the loop effectively endless.
            for (i in 0 until Int.MAX_VALUE) {
                try {
                    repository.requestCustomerSync()
                } catch (ignore: IOException) {
                }
                delay(30000)
            }
        }
    }

    fun sendCloseBroadcast() {
        val intent = Intent("HC_BROADCAST").apply {
            putExtra("type", "close")
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    fun initFirebase(callback: Callback<Any?>?) {
        // Shown notifications are cleared before logging out.
        getKoin().get<ChatNotificationManager>().clearAll()

        launch {
            try {
                repository.logout()

                if (FirebaseApp.getApps(appContext).isEmpty()) {
                    // PushNotifications not enabled
                    callback?.onSuccess(null)
                } else {
                    resetPushToken(callback)
                }
            } catch (e: Exception) {
                // Any failure, including logout, still reports success, so the caller is not left
                // waiting.
                callback?.onSuccess(null)
            }

        }
    }

    private fun resetPushToken(callback: Callback<Any?>?) {
        val runnable = object : Runnable {
            override fun run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    // deleteInstanceId blocks, so it runs on its own thread. Fetching the new
                    // token is posted back to the main thread from finally, so it happens even
                    // when deletion throws.
                    val mainLooper = Handler(Looper.getMainLooper())
                    mainLooper.post(object : Runnable {
                        override fun run() {
                            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                                override fun onSuccess(result: InstanceIdResult) {
                                    repository.secureRepository.saveFirebaseKeyToken(result.token)

                                    callback?.onSuccess(null)
                                }
                            }).addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: Exception) {
                                    callback?.onSuccess(null)
                                }
                            })
                        }
                    })
                }
            }
        }
        Thread(runnable).start()
    }

    override fun onCustomerChanged(userChangedData: SUserChanged) {
        if (userChangedData.hasBlocked()) {
            user?.apply {
                blocked = userChangedData.isBlocked()

                // A session is restarted only when the server unblocks the user and initialization
                // previously failed because of the block.
                if (userChangedData.isBlocked().not() && state == SyneVik.State.ERROR_BLOCKED_USER) {
                    launch { initializeSession(this@apply) }
                }
            }
        }
    }

    private fun setState(newState: SyneVik.State) {
        state = newState

        appContext.sendState(newState)
    }

    fun initialize(organization: String, id: Int, secret: String, user: HCUser?, callback: Callback<Any?>?, options: HCOptions?, action: (Boolean) -> Unit) {

        val model = InitModel(organization, id, secret)

        // Falls back to the user already stored in the repository.
        val user = user ?: this.user

        launch {
            repository.initialize(model)

            val modelOptions = options ?: HCOptions.createDefault()
            repository.applyOptions(modelOptions)

            initializeSession(user, callback, action)
        }
    }

    fun updateOptions(options: HCOptions?) {
        launch {
            repository.applyOptions(options)
        }
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        // Answers 0 at once with no request when there is no session or the user is blocked.
        if (!repository.hasValidSession() || isBlocked) {
            Log.w("HCLog", "Can't get unread chats count. User is not created or blocked. Return 0")
            callback.onSuccess(0)
            return
        }

        launch {
            try {
                val count = repository.getUnreadChatsCount()
                callback.onSuccess(count ?: 0)
            } catch (e: Exception) {
                callback.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    fun updateUser(user: HCUser?, callback: Callback<HCUser>?) {
        launch {
            try {
                syncUser(user, callback = callback)
            } catch (e: Exception) {
                callback?.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    fun trackEvent(eventName: String, params: Map<String, Any?>?, callback: Callback<Any?>?) {
        // Without a session nothing is sent and no callback is invoked.
        if (!repository.hasValidSession()) return

        launch {
            try {
                // Without a callback the event is still sent; only the result goes unreported.
                val response = repository.trackEvent(eventName, params)
                callback ?: return@launch
                callback.onSuccess(response)
            } catch (e: Exception) {
                callback?.onError(e.localizedMessage ?: "Can't track event. Something went wrong.")
            }
        }
    }

    // On failure the current user is synced again and the status sync is retried
    private suspend fun reloadUser() {
        try {
            repository.syncUnreadStatus()
        } catch (e: Exception) {
            syncUser(repository.currentUser)
            reloadUser()
        }
    }

    private suspend fun syncUser(user: HCUser? = null, updateSession: Boolean = false, callback: Callback<HCUser>? = null) {
        val (sendType, modelUser) = buildDeviceParams(user)

        val response = repository.updateCustomer((sendType ?: 0) > 0, updateSession, modelUser)
                ?: throw Exception("Can't update user. Something went wrong.")

        // Checked after updateCustomer, so the block flag reflects the server's latest response.
        if (isBlocked) throw Exception("user_blocked")

        callback?.onSuccess(response)

        repository.syncUnreadStatus()
    }

    private suspend fun initializeSession(user: HCUser?, callback: Callback<Any?>? = null, action: ((Boolean) -> Unit)? = null) {
        appContext.sendState(SyneVik.State.LOADING)
        try {
            repository.refreshApplicationSettings()

            user?.apply {
                // The socket is connected only when there is a user to sync.
                repository.connectSocket()

                // A non-blank userId asks the server to update the existing session.
                val updateSession = this.userId.isNullOrBlank().not()
                syncUser(this, updateSession)
            }

            reloadUser()

            callback?.onSuccess(Any())

            action?.invoke(true)

            schedulePing()

            // LOADING only updates colors; READY also sets state, through setState.
            setState(SyneVik.State.READY)
        } catch (e: Exception) {
            val message = e.localizedMessage ?: "application: unknown error"
            Log.e("SyneVik", message)

            e.printStackTrace()

            callback?.onError(message)
            action?.invoke(false)

            // The "user_blocked" text thrown by syncUser is what selects ERROR_BLOCKED_USER here;
            // changing either string makes a blocked user end up as ERROR_INITIALIZATION, and
            // onCustomerChanged then never restarts the session.
            val initializationState = if (message == "user_blocked") SyneVik.State.ERROR_BLOCKED_USER else SyneVik.State.ERROR_INITIALIZATION
            setState(initializationState)
        }
    }

}

/*
 * Base view model that gives chat screens the session repository, a loading-state LiveData and a
 * main-thread coroutine scope. Clearing the view model cancels the tracked jobs and then the
 * scope. It also supplies the participant shown for a chat, records the current screen in the
 * repository, and builds the device-registration payload from the push token, device attributes
 * and stored ids.
 */
package com.synevik.library.status

import android.content.Context
import android.graphics.Color
import android.util.Log

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.synevik.library.R
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.chat.list.ChatParticipant
import com.synevik.library.chat.payload.DevicePayloadBuilder
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.device.refreshDeviceData
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.local.Data
import com.synevik.library.repository.models.local.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

internal abstract class BaseViewModel(
    protected val appContext: Context,
    protected val repository: ChatSessionRepository,
) : ViewModel(), CoroutineScope {

    /**
     * Fetched once when the view model is built, and the reference is not fetched again.
     */
    val options: HCOptions = repository.getOptions()

    val loadingState = MutableLiveData<LoadingState>()

    private val jobs = mutableListOf<Job>()

    private var supportTeamItem: ChatParticipant? = null

    val isChatEnabled
        get() = repository.isMemoryChatsLoaded

    override fun onCleared() {
        super.onCleared()
        // Each tracked job is cancelled first, then the scope's own SupervisorJob, which stops any
        // coroutine still running in this scope.
        jobs.forEach { it.cancel() }
        cancel()
    }

    /**
     * A non-negative agentId returns the cached agent. A null or negative id returns a support-team
     * placeholder that is built once and reused by this view model.
     */
    fun getSupportItem(agentId: Int?): ChatParticipant? {
        if (agentId != null && agentId >= 0) {
            return repository.getCachedChat(agentId)
        }
        if (supportTeamItem == null) {
            supportTeamItem = ChatParticipant().apply {
                val supportTeamName = repository.getApplicationKey()
                // With no application key the generic placeholder string is used, and otherwise
                // the key is formatted into the support-team name.
                name = if (supportTeamName == null) {
                    appContext.getString(R.string.hc_support_team_placeholder)
                } else {
                    appContext.getString(R.string.hc_support_team, supportTeamName)
                }
                avatarColor = Color.parseColor("#f3f3f3")
                avatarDrawable = ResourcesCompat.getDrawable(
                    appContext.resources,
                    R.drawable.ic_hc_group,
                    null
                )
                setOnline(true)
            }
        }
        return supportTeamItem
    }

    fun setCurrentScreen(tag: String) {
        repository.setCurrentScreen(tag)
        // Any tag other than this exact string clears the repository's current chat.
        if (tag != "HcChatFragment") {
            repository.resetCurrentChat()
        }
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings, and work runs
     * on the main dispatcher unless it switches.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main

    protected fun buildDeviceParams(user: HCUser?): Pair<Int?, HashMap<String, Any?>> {
        // The token is taken from the stored value first, then from the Firebase instance token if
        // any FirebaseApp exists, and otherwise ends up as an empty string.
        var token = repository.secureRepository.getFirebaseKeyToken()
        if (token == null) {
            token = if (FirebaseApp.getApps(appContext).isNotEmpty()) {
                FirebaseInstanceId.getInstance().token
            } else {
                Log.w("FA", "Default FirebaseApp is not initialized")
                null
            }
        }
        if (token == null) token = ""
        // A blank token only logs a warning, and the payload is still built with it.
        if (token.isBlank()) {
            Log.w(
                "HCLog",
                "Firebase token is blank yet. Try to call updateUser later to enable push notifications"
            )
        }

        val attributes = appContext.refreshDeviceData(token)

        val device = Device().apply {
            data = Data().apply {
                this.attributes = attributes
            }
        }
        // Only positive ids are kept. A stored 0 gives null here and -1 in the payload, while 42
        // passes through to both.
        val deviceUid: Int? = repository.customerRepository.deviceId.takeIf { it > 0 }
        // Falls back to 0 when no registration data is stored.
        val appUid = repository.secureRepository.getRegistrationData()?.id ?: 0
        val payload = DevicePayloadBuilder().buildDeviceBody(
            device = device,
            user = user,
            deviceId = deviceUid ?: -1,
            applicationId = appUid
        )
        // The first value is the stored device id, or null when that id is not positive.
        return deviceUid to payload
    }
}

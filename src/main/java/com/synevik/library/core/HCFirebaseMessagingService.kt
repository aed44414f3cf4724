/*
 * Handles incoming push messages. Each payload is wrapped in HCPushDataModel and shown through
 * ChatNotificationManager, unless its chat is the one currently open and resumed. After that
 * check, an unread-count-changed broadcast is sent. New push tokens are kept in private shared
 * preferences.
 */
package com.synevik.library.core

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.chat.notifications.ChatNotificationManager
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.chat.fragment.ChatFragment
import org.koin.android.ext.android.get
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Firebase messaging service to handle the push notifications.
 *
 */
internal class HCFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    /**
     * Dependencies come from the SDK's own Koin instance, so get() below needs SyneVik.koinApp
     * already assigned, or the lateinit access throws.
     */
    override fun getKoin(): Koin {
        return SyneVik.koinApp.koin
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d("HCD", "got push: ${remoteMessage.data}")

        // The notification is suppressed only when both hold: the chatId matches
        // ChatFragment.currentChatId and the fragment is resumed. A matching chat that is paused
        // still gets a notification.
        HCPushDataModel(remoteMessage).also { model ->
            val isChatOpenedForThisNotification = model.chatId == ChatFragment.currentChatId && ChatFragment.resumed

            if (!isChatOpenedForThisNotification) {
                get<ChatNotificationManager>().showNotification(model)
            } else {
                Log.d("HCD", "don't show push: isActive")
            }
        }

        // Sent for every message, whether or not it was shown, so receivers of SyneVik.EVENTS can
        // refresh their unread count.
        Intent(SyneVik.EVENTS)
            .apply { putExtra(SyneVik.EVENT_TYPE, SyneVik.Event.ON_UNREAD_COUNT_CHANGED) }
            .also { sendBroadcast(it) }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // apply() writes asynchronously, and each new token overwrites the previous value under
        // the same key.
        getSharedPreferences("hc.sdk.sp", Context.MODE_PRIVATE)
            .edit()
            .putString("firebase_key_token", token)
            .apply()
    }
}

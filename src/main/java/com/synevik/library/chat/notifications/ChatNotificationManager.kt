/*
 * Turns chat push payloads into one grouped Android notification per chat, and removes those
 * notifications again. showNotification adds each message's label to a per-chat list in
 * messagesByChat. It then gets an avatar bitmap, either loaded by Coil or drawn from the author's
 * initials by renderAvatar. postNotification builds an InboxStyle notification from the whole list
 * and posts it. The notification id, the PendingIntent request code and the queue key are all the
 * chat id, so each new message replaces that chat's previous notification instead of adding
 * another one. cancelNotifications and clearAll keep the posted notifications and the queues in
 * step.
 */
package com.synevik.library.chat.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseArray

import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.Target

import com.synevik.library.R
import com.synevik.library.extensions.getAttachmentLabel
import com.synevik.library.extensions.getInitials
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.views.avatar_view.AvatarDrawable
import com.synevik.library.extensions.color

/**
 * Owns all interaction with the Android [NotificationManager] for chat push notifications:
 * posting them, grouping per chat, styling the InboxStyle, resolving the avatar bitmap, and
 * cancelling / clearing them.
 */
internal class ChatNotificationManager(
    private val context: Context,
    private val repository: ChatSessionRepository
) {
    /** Per-chat list of queued messages, rendered as a grouped InboxStyle notification. */
    private val messagesByChat = SparseArray<ArrayList<QueuedMessage>>()
    /**
     * Fetched once at construction and used for notify, cancel and reading the app's active
     * notifications.
     */
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Cancels the active notification(s). When [chatId] is null, clears every notification the
     * app posted; otherwise cancels just that chat's notification. When [clearAll] is true the
     * per-chat message queue is drained too.
     */
    fun cancelNotifications(chatId: Int?, clearAll: Boolean) {
        // Example: cancelNotifications(7, false) removes only notification 7 and drops chat 7's
        // queue. cancelNotifications(null, false) removes every posted notification but keeps all
        // queues, so the next message in a chat still shows the earlier lines.
        if (chatId == null) {
            notificationManager.cancelAll()
        } else {
            notificationManager.cancel(chatId)
        }
        // When clearAll is true it wins over chatId: every queue is emptied, even if only one
        // notification was cancelled.
        if (clearAll) {
            messagesByChat.clear()
        } else if (chatId != null) {
            messagesByChat.delete(chatId)
        }
    }

    /**
     * Cancels every chat notification and clears the per-chat message queue.
     */
    fun clearAll() {
        cancelNotifications(null, true)
    }

    /**
     * Enqueues [message] as a new entry in the per-chat notification queue and renders the
     * updated InboxStyle notification.
     *
     * Avatar handling:
     *  - If [HCPushDataModel.avatar] is null, a locally-rendered avatar is used instead.
     *  - If [HCPushDataModel.avatar] is present, Coil loads it asynchronously and the
     *    notification is posted from the [Target.onSuccess] / [Target.onError] callbacks.
     */
    fun showNotification(message: HCPushDataModel) {
        val notificationsTheme = repository.getOptions().theme.notifications
        val chatId = message.chatId
        val fileType = message.fileType

        // Resolve the channel title with this precedence:
        //   1. `channelTitleRes` from the theme
        //   2. `channelTitle` from the theme
        //   3. The push's `authorName`
        val channelName = notificationsTheme.channelTitleRes
            ?.let { context.getString(it) }
            ?: notificationsTheme.channelTitle
            ?: message.authorName

        // When the label is null the push is dropped: nothing is queued and nothing is posted.
        val messageText = getAttachmentLabel(context, message.text, fileType)
        if (messageText != null) {
            // The list stays the same object that is stored in the array, so later messages append
            // to it and put only matters the first time. Example: a third message for chat 12
            // makes the list size 3, and the title becomes "(3) name".
            val messagesList = messagesByChat[chatId] ?: ArrayList()
            messagesList.add(QueuedMessage(message.authorName, messageText))
            messagesByChat.put(chatId, messagesList)

            val avatar = message.avatar
            if (avatar != null) {
                // For a remote avatar the notification is posted only from the Coil callbacks,
                // after the load finishes. It reads messagesList at that moment, so a message that
                // arrived in the meantime may already be in it.
                val request = LoadRequestBuilder(context, Coil.loader().defaults)
                    .data(avatar)
                    .target(object : Target {
                        @MainThread
                        override fun onStart(placeholder: Drawable?) {
                            super.onStart(placeholder)
                        }

                        override fun onSuccess(result: Drawable) {
                            // Setting the bounds to the canvas size scales any loaded drawable to
                            // fill the fixed 100x100 bitmap that is used as the large icon.
                            val bitmap =
                                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            result.setBounds(0, 0, canvas.width, canvas.height)
                            result.draw(canvas)
                            postNotification(
                                bitmap,
                                channelName,
                                messageText,
                                chatId,
                                messagesList,
                                message.badge
                            )
                        }

                        // If loading fails, the same initials avatar as the no-URL branch is used,
                        // so a notification is still posted.
                        override fun onError(drawable: Drawable?) {
                            val bitmap = renderAvatar(
                                Color.parseColor(message.color),
                                message.authorName.getInitials()
                            )
                            postNotification(
                                bitmap,
                                channelName,
                                messageText,
                                chatId,
                                messagesList,
                                message.badge
                            )
                        }
                    })
                    .build()
                Coil.loader().load(request)
            } else {
                // With no avatar URL the bitmap is drawn synchronously and the notification is
                // posted at once.
                val bitmap = renderAvatar(
                    Color.parseColor(message.color),
                    message.authorName.getInitials()
                )
                postNotification(
                    bitmap,
                    channelName,
                    messageText,
                    chatId,
                    messagesList,
                    message.badge
                )
            }
        }
    }

    /**
     * The title is the queue size in brackets before the chat name; for example, 2 queued messages
     * and "Support" give "(2) Support". Because notify uses chatId as the id, it replaces any
     * notification already shown for that chat.
     */
    fun postNotification(
        avatar: Bitmap,
        chatName: String,
        message: String,
        chatId: Int,
        messagesList: ArrayList<QueuedMessage>,
        badge: Int
    ) {
        val notification = buildNotification(
            message,
            avatar,
            buildPendingIntent(context, chatId),
            StringBuilder("(${messagesList.size}) $chatName"),
            messagesList,
            badge
        ).build()
        val id = chatId
        notificationManager.notify(id, notification)
    }

    private fun buildInboxStyle(messagesList: ArrayList<QueuedMessage>): NotificationCompat.InboxStyle {
        val inboxStyle = NotificationCompat.InboxStyle()
        // Each queued text becomes one line, oldest first, so the expanded notification shows the
        // whole conversation backlog for the chat.
        for (message in messagesList) {
            inboxStyle.addLine(message.text)
        }
        return inboxStyle
    }

    /**
     * The chat id travels under EXTRA_CHAT_ID so that SyneVikMainActivity can open the right chat
     * when the notification is tapped.
     */
    private fun buildOpenIntent(chatId: Int): Intent {
        val intent = SyneVikMainActivity.createIntent(context)
        intent.putExtra(EXTRA_CHAT_ID, chatId)
        // CLEAR_TOP reuses an existing SyneVikMainActivity; NEW_TASK is needed to start it from
        // outside an activity.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = Intent.ACTION_VIEW
        return intent
    }

    /**
     * Using chatId as the request code matters because PendingIntents whose intents differ only in
     * extras count as the same one. With a shared code, FLAG_UPDATE_CURRENT would overwrite the
     * chat id in other chats' notifications.
     */
    private fun buildPendingIntent(context: Context, chatId: Int): PendingIntent {
        return PendingIntent.getActivity(
            context,
            chatId,
            buildOpenIntent(chatId),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun buildNotification(
        text: String,
        bitmap: Bitmap,
        pendingIntent: PendingIntent,
        chatName: StringBuilder,
        messagesList: ArrayList<QueuedMessage>,
        badge: Int
    ): NotificationCompat.Builder {
        val inboxStyle = buildInboxStyle(messagesList)
        val notificationsTheme = repository.getOptions().theme.notifications
        inboxStyle.setBigContentTitle(chatName)
        // On API 23 and above, the push badge count is used only when the app has no active
        // notifications; otherwise the number is 0. Example: with badge 5 and one chat
        // notification already shown, the number is 0. Below API 23 it is always 0.
        val notificationsNumber =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val notifications = notificationManager.activeNotifications
                if (notifications.isNotEmpty()) 0 else badge
            } else 0

        // The channel id is a fixed string, so the channel name resolved in showNotification
        // serves only as the title. Every notification carries GROUP_KEY, which lets the system
        // bundle notifications from different chats.
        val notificationBuilder = NotificationCompat.Builder(
            context,
            "com.synevik.agent.ANDROID.customer"
        )
            .setContentTitle(chatName.toString())
            .setContentText(text)
            .setSmallIcon(notificationsTheme.smallIcon)
            .setLargeIcon(bitmap)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setStyle(inboxStyle)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setNumber(notificationsNumber)
            .setGroup(GROUP_KEY)
        return notificationBuilder
    }

    /**
     * Draws a 100x100 initials avatar. The text size is 100 / 3, about 33.3 px. Theme colours win
     * when set; otherwise the text is white and the background is the colour passed in from the
     * push.
     */
    private fun renderAvatar(color: Int, initials: String): Bitmap {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val notificationsTheme = repository.getOptions().theme.notifications
        val options = AvatarDrawable.AvatarOptions().also {
            it.placeholderText = initials
            it.size = 100f
            it.textColor = notificationsTheme
                .avatarTheme
                ?.avatarPlaceholderTextColor
                ?.let { textColor -> context.color(textColor) }
                ?: Color.WHITE
            it.textSize = it.size / 3 * 1f
            it.borderColor = Color.TRANSPARENT
            it.backgroundColor = notificationsTheme.avatarTheme
                ?.avatarPlaceholderBackgroundColor
                ?.let { background -> context.color(background) }
                ?: color
            it.borderWidth = 0
            it.backgroundGradient = true
            it.avatarGradient = false
            it.typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
        }
        val avatarDrawable = AvatarDrawable(options)
        avatarDrawable.draw(canvas)
        return bitmap
    }

    /** A message text pushed into the per-chat notification inbox; the author is not kept. */
    class QueuedMessage(
        @Suppress("UNUSED_PARAMETER") author: String?,
        val text: String?
    )

    companion object {
        // Intent extra key carrying the chat id, and the notification group key.
        private const val EXTRA_CHAT_ID = "id"
        private const val GROUP_KEY = "key"
    }
}

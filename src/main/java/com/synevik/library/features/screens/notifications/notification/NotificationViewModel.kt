package com.synevik.library.features.screens.notifications.notification

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.chat.ChatSessionRepository
import com.synevik.library.status.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Backs an in-app notification: keeps the number of chats with unread messages up to date.
 */
internal class NotificationViewModel(
    context: Context,
    repository: ChatSessionRepository
) : BaseViewModel(context, repository) {

    val unreadChatsCount = MutableLiveData<Int>()

    fun refreshUnreadCount() {
        launch {
            try {
                unreadChatsCount.value = repository.getUnreadChatsCount() ?: 0
            } catch (e: Exception) {
                unreadChatsCount.value = 0
            }
        }
    }
}

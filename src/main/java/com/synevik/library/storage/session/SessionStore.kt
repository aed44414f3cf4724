/*
 * Declares persisted session state: user, ids, last chat and chat screen, with default helpers
 * that reset two fields through their setters.
 */
package com.synevik.library.storage.session

import com.synevik.library.core.models.user.HCUser

internal interface SessionStore {

    var user: HCUser?

    var userId: Int

    var deviceId: Int

    var lastChatId: Int?
    var lastChatBroadcast: Boolean

    var chatScreen: String?

    fun clear()

    /**
     * Goes through the implementation's setter, so the stored sentinel depends on that
     * implementation.
     */
    fun clearLastChatId() {
        lastChatId = null
    }

    fun clearChatScreen() {
        chatScreen = null
    }

}

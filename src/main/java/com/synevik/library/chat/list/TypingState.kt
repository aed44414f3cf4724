/*
 * Holds a presence state with an optional typing id or typing user, read only through getters and
 * fixed once built. The state defaults to OFFLINE, the id to 0 and the user to null; each
 * constructor sets the state and at most one of the other two.
 */
package com.synevik.library.chat.list

import com.synevik.library.repository.models.socket.TypingUser

class TypingState {

    private var state: PresenceStatus = PresenceStatus.OFFLINE

    private var typingId: Int = 0

    private var typingUser: TypingUser? = null

    fun getTypingId() = typingId

    fun getState() = state

    fun getTypingUser(): TypingUser? {
        return typingUser
    }

    constructor()

    constructor(state: PresenceStatus, typingId: Int) {
        this.state = state
        this.typingId = typingId
    }

    constructor(state: PresenceStatus) {
        this.state = state
    }

    constructor(state: PresenceStatus, typingData: TypingUser) {
        this.state = state
        this.typingUser = typingData
    }

}

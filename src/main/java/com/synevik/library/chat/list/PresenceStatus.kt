/*
 * Presence states, including two typing states, that TypingState carries.
 */
package com.synevik.library.chat.list

enum class PresenceStatus {
    ONLINE,
    OFFLINE,
    TYPING,
    SOMEONE_TYPING
}

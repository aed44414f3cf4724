package com.synevik.library.chat.message

/**
 * Message group position enum
 */
enum class MessageGroupPosition {
    /**
     * Reordering these entries changes their ordinal values and compareTo results.
     */
    NONE,
    FIRST,
    MIDDLE,
    LAST,
    SINGLE,
}

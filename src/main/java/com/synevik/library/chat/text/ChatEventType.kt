package com.synevik.library.chat.text

import com.google.gson.annotations.SerializedName

/**
 * Typed wrapper over the string event type the SyneVik server emits on chat events.
 *
 * [NONE] (`-1`) is returned by [fromString] for every string that doesn't map to
 * a known constant, including null.
 *
 * Wire-format names are bound via [SerializedName].
 */
internal enum class ChatEventType(value: Int) {
    /**
     * The constructor value is not kept as a property; Gson maps the wire names via
     * SerializedName.
     */
    @SerializedName("none") NONE(-1),
    @SerializedName("conversation_closed") CONVERSATION_CLOSED(0),
    @SerializedName("conversation_reopened") CONVERSATION_REOPENED(1),
    @SerializedName("conversation_replied") CONVERSATION_REPLIED(2),
    @SerializedName("chat_transferred") CHAT_TRANSFERRED(3),
    @SerializedName("by") BY(4),
    @SerializedName("conversation_started") CONVERSATION_STARTED(5),
    @SerializedName("chat_assigned") CHAT_ASSIGNED(6),
    @SerializedName("chat_unassigned") CHAT_UNASSIGNED(7),
    @SerializedName("set_rating") SET_RATING(8),
    @SerializedName("request_rating") REQUEST_RATING(9),
    @SerializedName("transcript_sent") TRANSCRIPT_SENT(10),
    @SerializedName("client_blocked") CLIENT_BLOCKED(11),
    @SerializedName("client_unblocked") CLIENT_UNBLOCKED(12),
    @SerializedName("client_subscribed") CLIENT_SUBSCRIBED(13),
    @SerializedName("client_unsubscribed") CLIENT_UNSUBSCRIBED(14),
    @SerializedName("chat_status_changed") CHAT_STATUS_CHANGED(15),
    @SerializedName("resolution_time") RESOLUTION_TIME(16);

    companion object {
        /** Maps null or unknown strings to [NONE] so callers can `if (type == NONE) return`. */
        fun fromString(value: String?): ChatEventType {
            // Null short-circuits here because valueOf would need a non-null name.
            if (value == null) return NONE
            return try {
                // Constant names equal the wire names upper-cased, e.g. "chat_status_changed"
                // becomes CHAT_STATUS_CHANGED; the input "none" maps to NONE itself.
                ChatEventType.valueOf(value.uppercase())
            } catch (e: IllegalArgumentException) {
                // valueOf throws IllegalArgumentException for names with no constant; they become
                // NONE.
                NONE
            }
        }
    }
}

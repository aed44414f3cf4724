/*
 * Holds the fields of a push message, filled either by Gson through the SerializedName keys or by
 * the secondary constructor from a Firebase RemoteMessage's string data map. The two paths have
 * different defaults. Primary-constructor defaults are empty strings, "#000000", chatId 0 and
 * badge 0. The RemoteMessage path falls back to "agent", "message", "Customer", chatId -1 and
 * badge 1 when a key is missing.
 */
package com.synevik.library.repository.models.push

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName
import com.synevik.library.emoji.EmojiManager

/**
 * @suppress
 */
data class HCPushDataModel(
    @field:SerializedName(value = "app")
    private val app: String = "",
    @field:SerializedName(value = "type")
    private val type: String = "",
    @field:SerializedName(value = "color")
    val color: String = "#000000",
    @field:SerializedName(value = "authorName")
    val authorName: String = "",
    @field:SerializedName(value = "avatar")
    val avatar: String? = null,
    @field:SerializedName(value = "text")
    val text: String? = null,
    @field:SerializedName(value = "chatId")
    val chatId: Int = 0,
    @field:SerializedName(value = "isNewChat")
    private val isNewChat: Boolean = false,
    @field:SerializedName(value = "sender")
    private val from: String = "",
    @field:SerializedName(value = "fileType")
    val fileType: String? = null,
    @field:SerializedName(value = "organization")
    private val organization: String? = null,
    @field:SerializedName(value = "badge")
    val badge: Int = 0
) {
    /**
     * Numbers that fail to parse fall back like missing keys: chatId "abc" gives -1, "12" gives
     * 12. isNewChat is true only for "true" in any case, so "yes" gives false. The "sender" key
     * fills from.
     */
    constructor(message: RemoteMessage) : this(
        app = message.data["app"] ?: "agent",
        type = message.data["type"] ?: "message",
        color = message.data["color"] ?: "#ffea6069",
        authorName = message.data["authorName"] ?: "Customer",
        avatar = message.data["avatar"],
        text = EmojiManager.replaceShortcodes(message.data["text"]),
        chatId = message.data["chatId"]?.toIntOrNull() ?: -1,
        isNewChat = message.data["isNewChat"]?.toBoolean() ?: false,
        from = message.data["sender"] ?: "agent",
        fileType = message.data["fileType"],
        organization = message.data["organization"],
        badge = message.data["badge"]?.toIntOrNull() ?: 1
    )
}

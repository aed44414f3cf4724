/*
 * Gson-mapped chat message model: scalar fields come from the constructor, while the text bodies
 * and the nested tech, file and attachment data are class-body properties. Classification methods
 * compare the type and from strings with the companion constants and inspect the optional
 * broadcast. The agent broadcast checks are built on isAgentBroadcast combined with the
 * single-condition type tests. The text getters turn blank bodies into null, so callers only need
 * to test for null.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * @param id message id
 * @param agent id of agent
 * @param subject subject of the message
 * @param createdAt creation time
 * @param isEdited whether the message was edited
 * @param isRead whether the message was read
 */
open class NMessage(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("broadcastId") val broadcastId: Int? = null,
    @SerializedName("cid") val cid: String? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("read") val isRead: Boolean = false,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("updatedAt") val updatedAt: TimeData? = null,
    @SerializedName("notifyByEmail") val notifyByEmail: Boolean = false,
    @SerializedName("edited") val isEdited: Boolean = false,
    @SerializedName("customerNotified") val customerNotified: Boolean = false,
    @SerializedName("isResendIfUnseenDisabled") val isResendIfUnseenDisabled: String? = null,
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("broadcastChat") val broadcastChat: Int = 0,
    @SerializedName("accessibleByCustomers") val isAccessibleByCustomers: Boolean = true,
    @SerializedName("type") val type: String? = null,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int = 0,
    @SerializedName("from") val from: String = "",
    @SerializedName("broadcast") var broadcast: NBroadcast? = null
) {
    companion object {
        const val TYPE_EMAIL = "email"
        const val TYPE_KNOWLEDGE_BASE = "knowledgeBase"
        const val TYPE_MESSAGE = "message"
        const val TYPE_TECH = "tech"

        const val FROM_AGENT = "agent"
    }

    /**
     * The raw bodies stay private, so reads go through the getters below, which hide blank values.
     */
    @SerializedName("text")
    private var textRaw: String? = null
    @SerializedName("emailText")
    private var emailTextRaw: String? = null
    @SerializedName("htmlText")
    private var htmlTextRaw: String? = null
    @SerializedName("markdownText")
    private var markdownTextRaw: String? = null
    /**
     * These three are public, mutable and null by default; only attachmentsData feeds a
     * classification check, isKnowledgeBaseWithAttachment.
     */
    var techDataInfo: NTechData? = null
    var fileData: NFile? = null
    var attachmentsData: NMessageAttachment? = null

    fun isEmail() = type == TYPE_EMAIL
    fun isKnowledgeBaseWithAttachment() = type == TYPE_KNOWLEDGE_BASE && attachmentsData != null
    fun isAgentMessage() = from == FROM_AGENT
    /**
     * True only for agent-sent messages of type message whose customerNotified flag is set.
     */
    fun isCustomerNotifiedMessage() = isAgentMessage() && isMessage() && customerNotified
    fun isMessage() = type == TYPE_MESSAGE
    /**
     * Requires an agent message with a broadcast whose sendingType is SENDING_TYPE_POPUP and whose
     * type is TYPE_COLD.
     */
    fun isAgentBroadcastOfSendingTypeOneAndTypeOne() = isAgentBroadcastOfSendingTypeOne() && isBroadcastOfTypeOne()
    fun isTech() = type == TYPE_TECH
    /**
     * A null broadcast yields false through the elvis default, as in the other broadcast checks.
     */
    fun isBroadcastOfTypeThree() = broadcast?.let { it.type == NBroadcast.TYPE_BANNER } ?: false
    fun isAgentBroadcastOfSendingTypeOne() = isAgentBroadcast() && broadcast?.let { it.sendingType == NBroadcast.SENDING_TYPE_POPUP } ?: false
    fun isBroadcastOfTypeOne() = broadcast?.let { it.type == NBroadcast.TYPE_COLD } ?: false
    fun isBroadcastOfTypeTwo() = broadcast?.let { it.type == NBroadcast.TYPE_WARM } ?: false
    fun isAgentBroadcastOfSendingTypeTwo() = isAgentBroadcast() && broadcast?.let { it.sendingType == NBroadcast.SENDING_TYPE_BANNER } ?: false
    /**
     * Base of the agent broadcast checks: from must equal agent and broadcast must be non-null,
     * while the type-only checks skip the from test.
     */
    fun isAgentBroadcast() = isAgentMessage() && broadcast != null
    fun isBroadcastOfTypeOneWithSendingTypeTwo() = isAgentBroadcastOfSendingTypeTwo() && isBroadcastOfTypeOne()
    fun isBroadcastOfTypeTwoWithSendingTypeTwo() = isAgentBroadcastOfSendingTypeTwo() && isBroadcastOfTypeTwo()

    /**
     * Example: a raw text of a single space gives null, as does null itself, while "hi" is
     * returned unchanged.
     */
    fun getText() = textRaw.takeIf { !it.isNullOrBlank() }
    fun getEmailText() = emailTextRaw.takeIf { !it.isNullOrBlank() }
    fun getHtmlText() = htmlTextRaw.takeIf { !it.isNullOrBlank() }
    fun getMarkdownText() = markdownTextRaw.takeIf { !it.isNullOrBlank() }

}

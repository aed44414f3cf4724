/*
 * Builds the display model of a chat message from a server message, a socket edit, a message being
 * sent, or another ChatMessage. Each constructor fills the fields it has, then hands off to shared
 * helpers. applyText stores the raw text, replaces emoji shortcodes, parses media parts into
 * recipients and sets the empty-emoji flag. applyAttachment builds the Attachment and picks
 * previewUrl, and applyBroadcast picks a broadcast category from ordered flags. Most setters are
 * private, so state changes only through the constructors and copyWith, which overlays a newer
 * message's delivery and file state onto a copy.
 */
package com.synevik.library.chat.message

import com.galrovan.library.utils.isVideoUrl
import com.synevik.library.chat.text.ContentTypeDetector
import com.synevik.library.chat.text.parseMedia
import com.synevik.library.emoji.EmojiManager
import com.synevik.library.extensions.formatByteSize
import com.synevik.library.extensions.formattedDate
import com.synevik.library.image.extractUuid
import com.synevik.library.image.getImageUrl
import com.synevik.library.messages.sender.OutgoingMessage
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit

/**
 * The no-argument constructor leaves defaults: NONE type and role, SINGLE mode, timestamp 0, and
 * no attachment, preview or broadcast.
 */
class ChatMessage() {

    /**
     * In the server and outgoing constructors this holds the message cid; the readable body goes
     * to originalText.
     */
    var text: String = ""
        private set

    var type: MessageType = MessageType.NONE
        private set

    var role = SenderRole.NONE
        private set

    var mode: MessageGroupPosition = MessageGroupPosition.SINGLE

    /**
     * Raw body before shortcode replacement, set by applyText; stays null when a socket edit
     * carries no text at all.
     */
    var originalText: String? = null
        private set

    /**
     * True for email messages and for outgoing messages sent with email notification.
     */
    private var isLocked: Boolean = false

    private var externalId: String? = null

    var timestamp: Long = 0
        private set

    var formattedTime: String? = null
        private set

    var isSent: Boolean = false

    private var isVideo: Boolean = false

    /**
     * Set as the negation of the source's customer-accessibility flag.
     */
    var isUnread: Boolean = false
        private set

    var techData: TechInfo? = null
        private set

    var isOutgoing: Boolean = false

    /**
     * Filled from the agent id of the source message.
     */
    var orderId: Int? = null
        private set

    var localId: Int = 0

    /**
     * Filled from the source's edited flag in the server and socket constructors.
     */
    var isInternal: Boolean = false
        private set

    /**
     * Result of EmojiManager.isEmptyEmojis on the trimmed text after shortcode replacement.
     */
    var isTextEmpty: Boolean = false
        private set

    /**
     * Media parts parsed from the text; applyText only replaces them with a non-empty result. More
     * than one part turns on skipDetection in type detection.
     */
    var recipients: List<MessagePart>? = null
        private set

    private var roleName: String? = null

    var attachment: Attachment? = null
        private set

    var preview: Preview? = null
        private set

    var isArchived = false

    var previewUrl: String? = null
        private set

    /** Whether the other side has read the message; the same flag as [isSent]. */
    var isRead: Boolean
        get() = isSent
        set(value) {
            isSent = value
        }

    /** Where the message's image or file is loaded from: its preview url, else the local file. */
    val mediaUrl: String?
        get() = previewUrl ?: attachment?.path

    /**
     * Stays null unless applyBroadcast matches one of its cases.
     */
    var broadcast: Broadcast? = null
        private set

    var videoInfo: VideoInfo? = null

    /**
     * When true, the copy constructor copies only the delivery and content fields and leaves the
     * rest at defaults.
     */
    var isEdit: Boolean = false

    val isAgent: Boolean
        get() = role == SenderRole.AGENT

    val isCustomer: Boolean
        get() = role == SenderRole.CUSTOMER

    /**
     * True for the TECH role, for a copied roleName of "tech", or for a SYSTEM content type,
     * whatever the role.
     */
    val isTech: Boolean
        get() = role == SenderRole.TECH || roleName == "tech" || type == MessageType.SYSTEM

    val hasAttachment: Boolean
        get() = attachment != null

    /**
     * isForEdit only sets isEdit. It does not change how the fields are filled.
     */
    constructor(message: NMessage, isForEdit: Boolean = false) : this() {
        text = message.cid ?: ""

        timestamp = message.createdAt.time
        orderId = message.agent
        isUnread = !message.isAccessibleByCustomers
        localId = message.id
        externalId = message.subject

        // A tech message is parsed and typed with the role string "tech", while this.role below
        // still comes from message.from.
        val role = if (message.isTech()) "tech" else message.from

        type = ContentTypeDetector.Builder(message.getText()?.trim())
            .isSystem(message.fileData?.cdnName?.let { !it.isBlank() })
            .hasFile(attachment?.path != null)
            .setMediaType(message.fileData?.resourceType)
            .setRole(role)
            .skipDetection((recipients?.size ?: 0) > 1)
            .setKnowledgeBase(message.isKnowledgeBaseWithAttachment())
            .build()

        // Body source in order of preference: markdown, plain, HTML, then email text. If all are
        // null, an empty string is used.
        val source = message.getMarkdownText() ?: message.getText() ?: message.getHtmlText() ?: message.getEmailText()

        applyText(source ?: "", role)

        // Runs after applyText, so originalText already holds the chosen body and serves as the
        // root url for the preview.
        message.fileData.let {
            applyAttachment(
                originalText,
                it?.originalFilename,
                it?.cdnName,
                it?.resourceType,
                it?.resolveExtension(),
                it?.size,
                null
            )
        }

        this.role = SenderRole.fromRole(message.from)
        techData = message.techDataInfo?.let(::TechInfo)
        // Detected from the plain text only, not from the markdown or HTML body.
        isVideo = message.getText().isVideoUrl()

        formattedTime = timestamp.formattedDate()
        isInternal = message.isEdited
        isSent = message.isRead
        isLocked = message.isEmail()
        isEdit = isForEdit

        // A message counts as private when it is hidden from customers and not an image.
        // applyBroadcast gives that case priority over all the agent broadcast types.
        message.broadcast.let {
            applyBroadcast(
                it?.id,
                isUnread && !type.isImage,
                message.isAgentBroadcast(),
                message.isBroadcastOfTypeThree(),
                message.isAgentBroadcastOfSendingTypeOneAndTypeOne(),
                message.isBroadcastOfTypeOneWithSendingTypeTwo(),
                message.isBroadcastOfTypeTwoWithSendingTypeTwo(),
                message.isEmail(),
                message.isCustomerNotifiedMessage()
            )
        }

        // Only knowledge-base content gets a Preview; a missing attachment data id becomes 0.
        if (type.isKnowledgeBase) {
            message.attachmentsData.let {
                preview = Preview(
                    id = it?.id ?: 0,
                    previewTitle = it?.title,
                    previewUrl = it?.preview
                )
            }
        }
    }

    /**
     * Used by copyWith. The first block is always copied; if the source is an edit, copying stops
     * there. Text, type, role, timestamp and broadcast then keep their defaults.
     */
    constructor(message: ChatMessage) : this() {
        localId = message.localId
        isSent = message.isSent
        isInternal = message.isInternal
        isTextEmpty = message.isTextEmpty
        recipients = message.recipients
        originalText = message.originalText
        roleName = message.roleName
        attachment = message.attachment
        preview = message.preview
        if (message.isEdit) {
            return
        }
        text = message.text
        isLocked = message.isLocked
        isArchived = message.isArchived
        isUnread = message.isUnread
        isVideo = message.isVideo
        externalId = message.externalId
        localId = message.localId
        formattedTime = message.formattedTime
        timestamp = message.timestamp
        orderId = message.orderId
        type = message.type
        role = message.role
        techData = message.techData
        previewUrl = message.previewUrl
        mode = message.mode
        broadcast = message.broadcast
        videoInfo = message.videoInfo
    }

    /**
     * A socket edit carries only id, read state, body and edited flag; the body is always parsed
     * with the "agent" role.
     */
    constructor(message: MessageSocketEdit) : this() {
        localId = message.id
        isSent = message.isRead
        val source = message.markdownText ?: message.text ?: message.htmlText ?: message.emailText

        // With no body at all, originalText and recipients stay null and isTextEmpty stays false.
        if (source != null) applyText(source, "agent")

        isInternal = message.edited
        isEdit = true
    }

    /**
     * A message being sent starts unsent and marked outgoing, with no tech data.
     */
    constructor(outMessage: OutgoingMessage) : this() {
        text = outMessage.cid
        originalText = outMessage.text
        isLocked = outMessage.notifyByEmail
        externalId = outMessage.subject

        timestamp = outMessage.timestamp
        formattedTime = outMessage.timestamp.formattedDate()
        role = SenderRole.fromRole(outMessage.from)
        isSent = false
        isVideo = outMessage.text.isVideoUrl()
        isUnread = !outMessage.accessibleByCustomers
        techData = null
        isOutgoing = true
        orderId = outMessage.agentId

        val file = outMessage.file
        // Runs before applyText, so the root url is the raw outgoing text. The local file path is
        // passed so images preview from the device first.
        applyAttachment(
            outMessage.text,
            file?.originalFilename,
            file?.cdnName,
            file?.resourceType,
            file?.extension,
            file?.size,
            file?.localPath
        )

        // The body is parsed with the "customer" role whatever the sender.
        applyText(outMessage.text ?: "", "customer")

        // Type is detected last, so hasFile sees the attachment's local path and skipDetection
        // sees the recipients just parsed.
        type = ContentTypeDetector.Builder(outMessage.text?.trim())
            .isSystem(file?.cdnName?.let { !it.isBlank() })
            .hasFile(attachment?.path != null)
            .setMediaType(file?.resourceType)
            .setRole(outMessage.from)
            .skipDetection((recipients?.size ?: 0) > 1)
            .build()
    }

    /**
     * Compares content, state and role fields but not timestamp, broadcast, preview or previewUrl,
     * so messages that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ChatMessage) {
            if (text == other.text && orderId == other.orderId && attachment == other.attachment &&
                techData == other.techData && isVideo == other.isVideo && isUnread == other.isUnread &&
                isSent == other.isSent && isTech == other.isTech && recipients == other.recipients &&
                mode == other.mode && isTextEmpty == other.isTextEmpty && originalText == other.originalText &&
                isCustomer == other.isCustomer && isAgent == other.isAgent && orderId == other.orderId &&
                roleName == other.roleName && type == other.type && localId == other.localId
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Uses only fields that equals also compares, so equal messages hash equal. For example,
     * localId 5, orderId 3 and unsent give 5 + 3 + 1 = 9.
     */
    override fun hashCode(): Int = localId + (orderId ?: 0) + if (!isSent) 1 else 0

    /**
     * Delegates to Any, giving the class name and identity hash rather than field values.
     */
    override fun toString(): String = super.toString()

    /**
     * Starts from a copy of this message and overlays the delivery and text state of the newer
     * one. Recipients are replaced only when the newer list is non-empty. Attachment and
     * previewUrl are replaced only when the newer message has a file; otherwise this message's
     * file is kept.
     */
    fun copyWith(message: ChatMessage): ChatMessage {
        val copy = ChatMessage(this).apply {
            localId = message.localId
            isSent = message.isSent
            isInternal = message.isInternal
            isTextEmpty = message.isTextEmpty
            if (!message.recipients.isNullOrEmpty()) {
                recipients = message.recipients
            }
            originalText = message.originalText
            roleName = message.roleName
            techData = message.techData
            // A message that comes with its file, such as one whose upload finished, shows that file.
            message.attachment?.let { attachment = it; previewUrl = message.previewUrl }
        }
        return copy
    }

    /**
     * Matches on localId, or on identical non-blank text. For example, ids 4 and 9 with the same
     * cid "abc" match, while two blank texts match only by id.
     */
    fun isSameMessage(other: ChatMessage): Boolean =
        localId == other.localId || (!text.isBlank() && text == other.text)

    /**
     * role is passed to parseMedia and decides how the text is split into parts.
     */
    private fun applyText(text: String, role: String) {
        originalText = text
        val str = EmojiManager.replaceShortcodes(text)
        val parsed = str.parseMedia(role)
        if (!parsed.isNullOrEmpty()) recipients = parsed
        isTextEmpty = EmojiManager.isEmptyEmojis(str?.trim())
    }

    private fun applyAttachment(
        rootUrl: String?,
        rawName: String?,
        fileCdnName: String?,
        fileType: String?,
        fileExtension: String?,
        fileSize: Long?,
        filePath: String?
    ) {
        // A file is recognised only when both a CDN name and a resource type are present;
        // otherwise attachment becomes null.
        val isWithFile = fileCdnName != null && fileType != null

        attachment = if (isWithFile) {
            Attachment(
                name = rawName ?: fileCdnName,
                extension = fileExtension,
                size = fileSize,
                path = filePath,
                typeRaw = fileType
            )
        } else null

        // Non-image attachments keep the current preview unless the file is on the CDN
        if (attachment?.type != null) {
            // Attachment type defaults to NONE, so this branch runs for every attachment that is
            // not an IMAGE, including NONE.
            if (attachment?.type != Attachment.AttachmentType.IMAGE) {
                if (isWithFile && fileCdnName != null) {
                    previewUrl = getImageUrl(2, fileCdnName)
                }
                // Returning here skips the preview choice below, so a non-image without a CDN name
                // keeps the previous previewUrl.
                return
            }
        }

        // First match wins: local path, then an .svg root url, then the CDN image, then a url
        // extracted from the text. For example, no path, root "a.svg" and rawName "a.svg" give
        // getImageUrl(4, cdnName, "a.svg").
        previewUrl = when {
            filePath != null -> filePath
            rootUrl?.endsWith(".svg") == true -> {
                if (rawName != null) getImageUrl(4, fileCdnName, rawName) else rootUrl
            }
            isWithFile && fileCdnName != null -> getImageUrl(2, fileCdnName)
            else -> ContentTypeDetector.Builder.extractPreviewUrl(rootUrl)
        }
    }

    /**
     * Flags are checked in order. A private message wins and returns at once. Otherwise an agent
     * broadcast takes the first matching type, and then the retro and email flags overwrite it,
     * with email applied last.
     */
    private fun applyBroadcast(
        broadcastId: Int?,
        isPrivateMessage: Boolean,
        isAgentBroadcast: Boolean,
        isTypeThreeBroadcast: Boolean,
        isChatMessage: Boolean,
        isCustomerReplyMessage: Boolean,
        isManualEmail: Boolean,
        isEmailMessage: Boolean,
        isOldMessageForRetro: Boolean
    ) {
        when {
            isPrivateMessage -> {
                broadcast = Broadcast(broadcastId, Broadcast.BroadcastType.PRIVATE)
                return
            }
            isAgentBroadcast -> when {
                isTypeThreeBroadcast -> broadcast = Broadcast(
                    broadcastId,
                    Broadcast.BroadcastType.PROACTIVE
                )
                isChatMessage -> broadcast =
                    Broadcast(broadcastId, Broadcast.BroadcastType.TARGETED)
                isCustomerReplyMessage -> broadcast =
                    Broadcast(broadcastId, Broadcast.BroadcastType.MANUAL_CHAT)
                isManualEmail -> broadcast =
                    Broadcast(broadcastId, Broadcast.BroadcastType.MANUAL_EMAIL)
            }
        }
        // Overwrites any agent broadcast type chosen above.
        if (isOldMessageForRetro) {
            broadcast = Broadcast(broadcastId, Broadcast.BroadcastType.UNSEEN_RESENT)
        }
        // Checked last, so an email message always ends up as SENT_BY_EMAIL_REPLY unless it was
        // private.
        if (isEmailMessage) {
            broadcast = Broadcast(broadcastId, Broadcast.BroadcastType.SENT_BY_EMAIL_REPLY)
        }
    }

    enum class SenderRole(value: Int) {
        NONE(-1),
        CUSTOMER(0),
        AGENT(1),
        TECH(2);

        companion object {
            /**
             * Exact, case-sensitive match: "Agent" or an empty string maps to NONE.
             */
            fun fromRole(role: String): SenderRole = when (role) {
                "customer" -> CUSTOMER
                "agent" -> AGENT
                "tech" -> TECH
                else -> NONE
            }
        }
    }

    /**
     * broadcastId is -1 when the source has no broadcast id.
     */
    class Broadcast() {

        var broadcastId: Int = -1
            private set

        var type: BroadcastType = BroadcastType.NONE
            private set

        constructor(id: Int?, type: BroadcastType) : this() {
            this.type = type
            broadcastId = id ?: -1
        }

        enum class BroadcastType(id: Int) {
            NONE(-1),
            PROACTIVE(0),
            TARGETED(1),
            SENT_BY_EMAIL_REPLY(2),
            MANUAL_EMAIL(3),
            MANUAL_CHAT(4),
            UNSEEN_RESENT(5),
            AUTO_EMAIL(6),
            PRIVATE(7),
            MESSAGE_UPLOAD(8),
            NOT_SEEN(9),
            NOT_SENT_REPLY_IMAGE(10),
            NOT_SENT_REPLY_OTHER(11)
        }
    }

    class VideoInfo(
        val videoUrl: String?,
        val thumbnailUrl: String?,
        val title: String?,
        val hostName: String?,
        val linkToPlay: String?
    )

    /**
     * Only previewUrl is stored; the id and title passed to the constructor are not kept.
     */
    class Preview() {
        var url: String? = null
            private set

        constructor(id: Int, previewTitle: String?, previewUrl: String?) : this() {
            url = previewUrl
        }
    }

    class Attachment() {
        var type: AttachmentType = AttachmentType.NONE
            private set

        var name: String? = null
            private set

        var extension: String? = null
            private set

        private var size: Long? = null

        var sizeFormatted: String? = null
            private set

        var path: String? = null
            private set

        var typeRaw: String? = null
            private set

        constructor(
            name: String?,
            extension: String?,
            size: Long?,
            path: String?,
            typeRaw: String?
        ) : this() {
            this.name = name
            this.extension = extension
            type = AttachmentType.fromNameAndExtension(name, extension)
            // A missing size becomes 0, so sizeFormatted is always produced through
            // formatByteSize.
            this.size = size ?: 0
            sizeFormatted = this.size?.formatByteSize()
            this.path = path
            this.typeRaw = typeRaw
        }

        override fun toString() =
            "MFile(name=$name\n extension=$extension\n sizeFormatted=$sizeFormatted\n size=$size\n path=$path" +
                    "\n type=$type)"

        enum class AttachmentType {
            NONE,
            IMAGE,
            FILE;

            companion object {
                /**
                 * A null name gives NONE even with an image extension. The name check lowercases
                 * and needs only an image suffix after at least one character, so "photo.PNG" is
                 * IMAGE. The extension check is case-sensitive, and a name with a UUID in it
                 * becomes FILE.
                 */
                fun fromNameAndExtension(name: String?, extension: String?) = when {
                    name != null -> when {
                        name.toLowerCase().matches(Regex(".+(png|jpg|jpeg|gif|svg)")) -> IMAGE
                        extension?.trim().orEmpty().matches(Regex("(png|jpg|jpeg|gif|svg)")) -> IMAGE
                        extractUuid(name.toLowerCase()) != null -> FILE
                        else -> NONE
                    }
                    else -> NONE
                }
            }
        }
    }

    /**
     * Built from NTechData; only the agent name, rating, status and owner id are readable from
     * outside.
     */
    class TechInfo() {
        var agentName: String? = null
            private set

        var rating: Int? = null
            private set

        private var timeToClose: String? = null

        var status: Int? = null
            private set

        var ownerId: Int? = null
            private set

        constructor(tech: NTechData) : this() {
            // Prefers the agent field and falls back to agentName.
            agentName = tech.agent ?: tech.agentName
            rating = tech.rating
            // A missing value becomes an empty string, never null.
            timeToClose = tech.timeToClose?.trim().orEmpty()
            status = tech.status
            ownerId = tech.agentId
        }

        override fun toString() =
                "MTech(agentName=$agentName\n rating=$rating\n timeToClose=$timeToClose\n status=$status)"

    }
}

/*
 * Builds chat messages to send, with an optional attachment. Callers set values on MessageBuilder
 * and call build, which passes the builder to the private constructor; that constructor derives
 * the JSON fields from the builder's text and subject, and build may then swap the text for the
 * attachment's file name. Attachment is made the same way through AttachmentBuilder, whose build
 * returns null when no JSON field is set.
 */
package com.synevik.library.messages.sender

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.extensions.DateFormatter
import java.util.UUID

class OutgoingMessage(
    @SerializedName("text") var text: String? = null,
    @SerializedName("markdownText") var markdownText: String? = null,
    @SerializedName("emailText") var emailText: String? = null,
    @SerializedName("htmlText") var htmlText: String? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("type") val type: String = "",
    @SerializedName("from") val from: String = "agent",
    @SerializedName("time") val time: String = "",
    @SerializedName("notifyByEmail") val notifyByEmail: Boolean = false,
    @SerializedName("accessibleByCustomers") val accessibleByCustomers: Boolean = true,
    @SerializedName("file") var file: Attachment? = null
) {

    /**
     * These five values have no SerializedName, can be read from outside and are set only in the
     * private constructor from MessageBuilder; a message made with the primary constructor keeps
     * 0, -1, -1, false and false.
     */
    @Expose(serialize = false, deserialize = false)
    var timestamp: Long = 0; private set
    @Expose(serialize = false, deserialize = false)
    var agentId = -1; private set
    @Expose(serialize = false, deserialize = false)
    var chatId = -1; private set
    @Expose(serialize = false, deserialize = false)
    var isPending = false; private set
    @Expose(serialize = false, deserialize = false)
    var isInternal = false; private set

    /**
     * Each new instance, from either constructor, draws a fresh random UUID that nothing shown can
     * change.
     */
    @SerializedName("cid") val cid: String = UUID.randomUUID().toString()

    // A message with a subject is sent as an email
    private constructor(builder: MessageBuilder) : this(
        builder.text,
        builder.text,
        if (builder.subject != null) builder.text else null,
        if (builder.subject != null) builder.text else null,
        builder.subject,
        if (builder.subject != null) "email" else "message",
        builder.from,
        DateFormatter.format(builder.timestamp),
        builder.subject != null,
        builder.accessibleByCustomers,
        builder.file
    ) {
        // By this point the primary constructor has filled the JSON fields: text "hi" with subject
        // "Re" gives text, markdownText, emailText and htmlText all "hi", type "email" and
        // notifyByEmail true, while without a subject emailText and htmlText stay null and type is
        // "message".
        timestamp = builder.timestamp
        agentId = builder.agentId
        chatId = builder.chatId
        isPending = builder.isPending
        isInternal = builder.isInternal
    }


    companion object


    class MessageBuilder {

        /**
         * Values stay readable after build but change only through the with methods; the defaults
         * match those of OutgoingMessage.
         */
        var text: String? = null; private set
        var subject: String? = null; private set
        var from = "agent"; private set
        var accessibleByCustomers: Boolean = true; private set
        var file: Attachment? = null; private set
        var timestamp = 0L; private set
        var agentId = -1; private set
        var chatId = -1; private set
        var isPending = false; private set
        var isInternal = false; private set

        /**
         * A negative chat id marks the message pending and leaves chatId unchanged, -1 unless
         * set earlier. Zero or more is stored as the chat id.
         */
        fun withChatId(chatId: Int): MessageBuilder = apply {
            // Each call recomputes the flag, so withChatId(-5) then withChatId(7) leaves isPending
            // false and chatId 7, while the reverse order leaves chatId 7 and isPending true.
            isPending = chatId < 0
            if (!isPending) this.chatId = chatId
        }

        fun withAgentId(agentId: Int): MessageBuilder = apply {
            this.agentId = agentId
        }

        fun withTimestamp(timestamp: Long?): MessageBuilder = apply {
            // A null timestamp becomes 0, which is still formatted into the time field.
            this.timestamp = timestamp ?: 0
        }

        fun withSubject(subject: String?): MessageBuilder = apply {
            this.subject = subject
        }

        fun withText(text: String?): MessageBuilder = apply {
            this.text = text
        }

        fun withFrom(from: String?): MessageBuilder = apply {
            // Null restores the default sender, so from is never null.
            this.from = from ?: "agent"
        }

        fun withFile(file: Attachment?): MessageBuilder = apply {
            this.file = file
        }

        fun withInternal(isInternal: Boolean): MessageBuilder = apply {
            this.isInternal = isInternal
        }

        fun build(): OutgoingMessage {
            val message = OutgoingMessage(this)
            // A file message shows the original file name as its text
            message.text = if (file?.originalFilename != null) {
                file?.originalFilename
            } else {
                message.text
            }
            return message
        }
    }

    class Attachment(
        @SerializedName("cdn_name") val cdnName: String? = null,
        @SerializedName("extension") val extension: String? = null,
        @SerializedName("original_filename") val originalFilename: String? = null,
        @SerializedName("size") val size: Long? = null,
        @SerializedName("resource_type") val resourceType: String? = null
    ) {

        /**
         * Has no JSON name and is set only through AttachmentBuilder, so an Attachment made with
         * the public constructor has a null local path.
         */
        var localPath: String? = null; private set

        private constructor(builder: AttachmentBuilder) : this(
            builder.cdnName,
            builder.extension,
            builder.originalFilename,
            builder.size,
            builder.resourceType
        ) {
            localPath = builder.localPath
        }

        companion object


        class AttachmentBuilder {

            var cdnName: String? = null; private set
            var extension: String? = null; private set
            var originalFilename: String? = null; private set
            var localPath: String? = null; private set
            var resourceType: String? = null; private set
            var size: Long? = null; private set

            fun withCdnName(name: String?): AttachmentBuilder = apply { cdnName = name }
            fun withExtension(extension: String?): AttachmentBuilder =
                apply { this.extension = extension }

            fun withOriginalFilename(filename: String?): AttachmentBuilder =
                apply { originalFilename = filename }

            fun withLocalPath(path: String?): AttachmentBuilder = apply { this.localPath = path }
            fun withResourceType(type: String?): AttachmentBuilder =
                apply { resourceType = type }

            fun withSize(size: Long?): AttachmentBuilder = apply { this.size = size }

            fun build(): Attachment? {
                // localPath is not checked, so a builder given only a local path returns null and
                // the message carries no file.
                if (cdnName == null && extension == null && originalFilename == null &&
                    size == null && resourceType == null) {
                    return null
                }
                return Attachment(this)
            }
        }
    }
}

package com.synevik.library.chat.text

import com.galrovan.library.utils.isVideoUrl
import com.synevik.library.chat.message.MessageType
import java.util.regex.Pattern

/**
 * Decides how a message is displayed from its text, its attachment and its sender role.
 */
internal class ContentTypeDetector private constructor() {

    class Builder(private val text: String?) {
        private var hasCdnFile: Boolean? = null
        private var hasFile = false
        private var mediaType: String? = null
        private var role: String = "agent"
        private var skipDetection = false
        private var knowledgeBase = false

        /** Whether the message carries a file stored on the CDN. */
        fun isSystem(value: Boolean?) = apply { hasCdnFile = value }
        fun hasFile(value: Boolean) = apply { hasFile = value }
        /** The attachment's resource type, e.g. "image", "video" or "raw". */
        fun setMediaType(value: String?) = apply { mediaType = value }
        fun setRole(value: String) = apply { role = value }
        /** Text made of several parts is always shown as text. */
        fun skipDetection(value: Boolean) = apply { skipDetection = value }
        fun setKnowledgeBase(value: Boolean) = apply { knowledgeBase = value }

        /**
         * Tech messages are system ones; knowledge base articles and attachments go by their own
         * type; otherwise a text that is only an image or video link shows as that media, and
         * anything else as text.
         */
        fun build(): MessageType {
            if (role == "tech") return MessageType.SYSTEM
            if (knowledgeBase) return MessageType.knowledgeBaseTypeForRole(role)
            if (hasFile || hasCdnFile == true) {
                return when (mediaType?.lowercase()) {
                    "image" -> MessageType.imageTypeForRole(role)
                    "video" -> MessageType.videoTypeForRole(role)
                    else -> MessageType.fileTypeForRole(role)
                }
            }
            val trimmed = text?.trim().orEmpty()
            if (!skipDetection && trimmed.isNotEmpty()) {
                if (IMAGE_URL.matcher(trimmed).matches()) return MessageType.imageTypeForRole(role)
                if (trimmed.isVideoUrl()) return MessageType.videoTypeForRole(role)
            }
            return MessageType.textTypeForRole(role)
        }

        companion object {
            internal val IMAGE_URL: Pattern = Pattern.compile(
                "https?://\\S+\\.(?:png|jpe?g|gif|webp|bmp|svg)(?:\\?\\S*)?", Pattern.CASE_INSENSITIVE
            )
            private val ANY_URL: Pattern = Pattern.compile("https?://[^\\s<>\"')\\]]+", Pattern.CASE_INSENSITIVE)

            /** The first link in the text, used as the message preview; null when there is none. */
            fun extractPreviewUrl(text: String?): String? {
                text ?: return null
                val matcher = ANY_URL.matcher(text)
                return if (matcher.find()) matcher.group() else null
            }
        }
    }
}

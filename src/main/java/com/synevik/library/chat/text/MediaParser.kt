@file:JvmName("MediaParser")

package com.synevik.library.chat.text

import com.galrovan.library.utils.VIDEO_URL_PATTERN
import com.synevik.library.chat.message.MessagePart
import com.synevik.library.chat.message.MessageType
import com.synevik.library.e.text.MarkupParser

/**
 * Splits a message text into parts: image links and video links become their own parts, the
 * rest stays text; the types follow the sender [role]. Null for null or blank text.
 */
internal fun String?.parseMedia(role: String): List<MessagePart>? {
    if (this.isNullOrBlank()) return null
    return MarkupParser()
        .addRule(ContentTypeDetector.Builder.IMAGE_URL, MessageType.imageTypeForRole(role))
        .addRule(VIDEO_URL_PATTERN, MessageType.videoTypeForRole(role))
        .setDefaultType(MessageType.textTypeForRole(role))
        .parse(this)
}

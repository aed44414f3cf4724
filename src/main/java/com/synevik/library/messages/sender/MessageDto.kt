package com.synevik.library.messages.sender

import com.google.gson.annotations.SerializedName

/**
 * Copy of OutgoingMessage for sending. It uses the same JSON names but private fields and FileDto, so
 * timestamp, ack numbers and localPath are not carried.
 */
class MessageDto(
    @SerializedName("text") private var text: String? = null,
    @SerializedName("markdownText") private var markdownText: String? = null,
    @SerializedName("emailText") private var emailText: String? = null,
    @SerializedName("htmlText") private var htmlText: String? = null,
    @SerializedName("subject") private var subject: String? = null,
    @SerializedName("type") private var type: String = "",
    @SerializedName("from") private var from: String = "agent",
    @SerializedName("time") private var time: String = "",
    @SerializedName("notifyByEmail") private var notifyByEmail: Boolean = false,
    @SerializedName("accessibleByCustomers") private var accessibleByCustomers: Boolean = true,
    @SerializedName("file") private var file: FileDto? = null,
    @SerializedName("cid") private var cid: String = ""
) {


    /**
     * Keeps the cid from OutgoingMessage so the sent copy matches the local message; a null file stays
     * null.
     */
    constructor(message: OutgoingMessage) : this(
        message.text,
        message.markdownText,
        message.emailText,
        message.htmlText,
        message.subject,
        message.type,
        message.from,
        message.time,
        message.notifyByEmail,
        message.accessibleByCustomers,
        message.file?.let { FileDto(it) },
        message.cid
    )


    class FileDto(
        @SerializedName("cdn_name") private val cdnName: String? = null,
        @SerializedName("extension") private val extension: String? = null,
        @SerializedName("original_filename") private val originalFilename: String? = null,
        @SerializedName("size") private val size: Long? = null,
        @SerializedName("resource_type") private val resourceType: String? = null
    ) {


        constructor(file: OutgoingMessage.Attachment) : this(
            file.cdnName,
            file.extension,
            file.originalFilename,
            file.size,
            file.resourceType
        )
    }
}

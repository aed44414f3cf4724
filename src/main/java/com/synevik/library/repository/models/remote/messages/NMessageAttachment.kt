/*
 * Gson-mapped message attachment, held in NMessage.attachmentsData; absent JSON fields fall back
 * to zero or empty strings.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessageAttachment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("preview") val preview: String = "",
    @SerializedName("title") val title: String = ""
)

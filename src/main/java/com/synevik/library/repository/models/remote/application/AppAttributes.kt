package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */

data class AppAttributes(
    @SerializedName("allow_file_attachment")
    val allowFileAttachment: Boolean = false,
    @SerializedName("api_code")
    private val apiCode: String = "",
    @SerializedName("api_instruction")
    private val apiInstruction: String = "",
    @SerializedName("api_instruction_subject")
    private val apiInstructionSubject: String = "",
    @SerializedName("display_name")
    val displayName: String = "",
    @SerializedName("gcm_api_key")
    private val gcmApiKey: String = "",
    @SerializedName("icon")
    private val icon: String? = null,
    @SerializedName("is_active")
    private val isActive: Boolean = false,
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("platform")
    private val platform: String = "",
    @SerializedName("secret")
    private val secret: String = "",
    @SerializedName("show_widget_for")
    private val showWidgetFor: ShowWidgetFor = ShowWidgetFor(),
    @SerializedName("sound_disabled")
    private val soundDisabled: Boolean = false,
    @SerializedName("white_label")
    val brandingDisabled: Boolean = false,
    @SerializedName("waiting_message")
    val isWaitingMessageEnabled: Boolean = false
)

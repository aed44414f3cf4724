package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * An agent of the application, as listed in [Agents.agentsData].
 */
data class NApplicationAgent(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("fullName") val fullName: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("isVisible") val isVisible: Boolean = true,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("isDisabled") val isDisabled: Boolean = false
)

package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * Which visitors the widget is shown to.
 */
data class ShowWidgetFor(
    @SerializedName("all") val all: Boolean = true
)

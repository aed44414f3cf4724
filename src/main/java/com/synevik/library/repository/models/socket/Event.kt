package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

/**
 * Event meta data; only its signature is read.
 */
class Event {
    @SerializedName("signature")
    var signature: String? = null
}

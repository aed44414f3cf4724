package com.synevik.library.repository.models.local

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * JSON:API relationships of a device payload, kept as raw JSON.
 */
class Relationships {
    @SerializedName("customer")
    var customer: JsonObject? = null
}

/*
 * Gson model for an API error body; error returns error_description when present, otherwise the
 * "error" or "Message" value.
 */
package com.app.foodmandu.apiInterface

import com.google.gson.annotations.SerializedName

class ApiError {

    @SerializedName("error_description")
    var errDescription: String? = null

    @SerializedName(value = "error", alternate = ["Message"])
    private var rawError: String? = null

    var error: String?
        get() = errDescription ?: rawError
        set(rawError) {
            this.rawError = rawError
        }

}

/*
 * Carries a single token field, which Gson writes under the key "token".
 */
package com.melderel.checkout.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenRequest {
    @Expose @SerializedName("token") val token: String? = null
}

/*
 * Gson model of an application's data object; only attributes is readable outside the class, the
 * other parsed fields stay private.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */

class ApplicationData {
    @SerializedName("id")
    @Expose
    private var id: Int? = null

    @SerializedName("type")
    @Expose
    private var type: String? = null

    @SerializedName("customer_authentication_secret")
    @Expose
    private var customerAuthenticationSecret: String? = null

    @SerializedName("attributes")
    @Expose
    var attributes: AppAttributes? = null
        /**
         * Only deserialization or this class sets attributes; it stays null when the JSON has no
         * "attributes" key.
         */
        private set
}

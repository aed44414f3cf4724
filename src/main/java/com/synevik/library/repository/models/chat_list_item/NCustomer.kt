/*
 * A customer record that Gson fills through the SerializedName keys. Every constructor parameter
 * has a default, so Kotlin also generates a no-argument constructor, and any key missing from the
 * JSON keeps its default. Many fields are private, so they are read during parsing but not
 * exposed.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * A missing id reads as -1. The Any? fields default to a bare Any() object, so a missing key
 * leaves that object, while an explicit JSON null sets them to null.
 */
data class NCustomer(
        @SerializedName("id")
        val id: Int = -1,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("deviceId")
        val deviceId: Int = 0,
        @SerializedName("generatedName")
        val generatedName:String = "",
        @SerializedName("email")
        val email: String = "",
        @SerializedName("userId")
        private val userId: Any? = Any(),
        @SerializedName("company")
        private val company: Any? = Any(),
        @SerializedName("phone")
        private val phone: Any? = Any(),
        @SerializedName("securityHash")
        private val securityHash: Any? = Any(),
        @SerializedName("firstSeen")
        private val firstSeen: TimeData? = null,
        @SerializedName("createdWith")
        private val createdWith: String = "",
        @SerializedName("hostname")
        private val hostname: Any? = Any(),
        @SerializedName("country")
        val country: String = "",
        @SerializedName("countryCode")
        val countryCode: String = "",
        @SerializedName("region")
        private val region: String = "",
        @SerializedName("regionCode")
        private val regionCode: String = "",
        @SerializedName("city")
        val city: String = "",
        @SerializedName("locale")
        private val locale: String = "",
        @SerializedName("lastSeen")
        private val lastSeen: Any? = Any(),
        @SerializedName("firstLaunch")
        private val firstLaunch: Any? = Any(),
        @SerializedName("blocked")
        val blocked: Boolean = false,
        @SerializedName("unsubscribed")
        val unsubscribed: Boolean = false,
        @SerializedName("online")
        val online: Boolean? = null,
) {
    // Because color is declared in the body, it is left out of equals, hashCode, copy and
    // toString. As a var it can be filled by Gson from the color key or set later.
    @SerializedName("color")
    var color: String? = null
}

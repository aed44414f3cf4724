/*
 * Holds the sign-up form fields that Gson writes as JSON with capitalized keys. Each field is
 * nullable and starts as an empty string.
 */
package com.app.foodmandu.model

import com.google.gson.annotations.SerializedName

open class Signup {
    @SerializedName("Email")
    var email: String? = ""

    @SerializedName("Password")
    var password: String? = ""

    @SerializedName("ConfirmPassword")
    var confirmPassword: String? = ""

    @SerializedName("PhoneNumber")
    var PhoneNumber: String? = ""

    @SerializedName("FirstName")
    var FirstName: String? = ""

    @SerializedName("LastName")
    var LastName: String? = ""

    @SerializedName("Platform")
    var Platform: String? = ""
}

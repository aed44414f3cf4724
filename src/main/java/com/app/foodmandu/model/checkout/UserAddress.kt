/*
 * Gson model of one user address record whose properties map from capitalized JSON keys. Every
 * property carries @Expose, so each is kept when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. All properties are nullable with null initial values, so a
 * missing key leaves null and callers must null-check.
 */
package com.app.foodmandu.model.checkout

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAddress {
    @SerializedName("Address1")
    @Expose
    var address1: String? = null
    @SerializedName("Address2")
    @Expose
    var address2: String? = null
    @SerializedName("AddressLabel")
    @Expose
    var addressLabel: String? = null
    /**
     * Boolean? keeps three states: true, false, or null when the key is absent.
     */
    @SerializedName("Available")
    @Expose
    var available: Boolean? = null
    @SerializedName("Email")
    @Expose
    var email: String? = null
    @SerializedName("FirstName")
    @Expose
    var firstName: String? = null
    @SerializedName("FullName")
    @Expose
    var fullName: String? = null
    @SerializedName("Id")
    @Expose
    var id: Int? = null
    @SerializedName("IsDefault")
    @Expose
    var isDefault: Boolean? = null
    @SerializedName("LastName")
    @Expose
    var lastName: String? = null
    /**
     * Coordinates are read from JSON numbers into Double, and either one may be null on its own.
     */
    @SerializedName("LocationLat")
    @Expose
    var locationLat: Double? = null
    @SerializedName("LocationLng")
    @Expose
    var locationLng: Double? = null
    @SerializedName("MsgTextColor")
    @Expose
    var msgTextColor: String? = null
    @SerializedName("Organization")
    @Expose
    var organization: String? = null
    @SerializedName("Phone1")
    @Expose
    var phone1: String? = null
    @SerializedName("Phone2")
    @Expose
    var phone2: String? = null
    @SerializedName("UnavailableMsg")
    @Expose
    var unavailableMsg: String? = null
    @SerializedName("UserId")
    @Expose
    var userId: Int? = null



}

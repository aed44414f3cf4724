/*
 * Holds the fields of an upload response, which Gson fills from their snake_case JSON keys. Every
 * property is a val defaulting to null, so any key missing from the response stays null. Only
 * publicId, format, bytes, url and originalFilename are public; the other fields are private and
 * cannot be read from outside this class.
 */
package com.synevik.library.repository.models.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NResponseUpload {
    @SerializedName("public_id")
    @Expose
    val publicId: String? = null

    @SerializedName("version")
    @Expose
    private val version: Int? = null

    @SerializedName("signature")
    @Expose
    private val signature: String? = null

    @SerializedName("width")
    @Expose
    private val width: Int? = null

    @SerializedName("height")
    @Expose
    private val height: Int? = null

    @SerializedName("format")
    @Expose
    val format: String? = null

    @SerializedName("resource_type")
    @Expose
    private val resourceType: String? = null

    @SerializedName("created_at")
    @Expose
    private val createdAt: String? = null

    @SerializedName("tags")
    @Expose
    private val tags: List<Any>? = null

    /**
     * Long rather than Int, so sizes above Int.MAX_VALUE still fit.
     */
    @SerializedName("bytes")
    @Expose
    val bytes: Long? = null

    @SerializedName("type")
    @Expose
    private val type: String? = null

    @SerializedName("etag")
    @Expose
    private val etag: String? = null

    @SerializedName("url")
    @Expose
    val url: String? = null

    @SerializedName("secure_url")
    @Expose
    private val secureUrl: String? = null

    @SerializedName("original_filename")
    @Expose
    val originalFilename: String? = null
}

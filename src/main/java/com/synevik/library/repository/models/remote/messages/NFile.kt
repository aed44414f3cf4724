/*
 * Gson-mapped file metadata for a message, where defaults fill any field missing from the JSON.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NFile(
    @SerializedName("resource_type") val resourceType: String = "",
    @SerializedName("extensions") val extensions: String? = null,
    @SerializedName("extension") val extension: String? = null,
    @SerializedName("cdn_name") val cdnName: String = "",
    @SerializedName("original_filename") val originalFilename: String = "",
    @SerializedName("size") val size: Long = 0L
) {
    /**
     * Prefers the plural key and falls back to extension only when extensions is null, so an empty
     * extensions string still wins.
     */
    fun resolveExtension(): String? = extensions ?: extension
}

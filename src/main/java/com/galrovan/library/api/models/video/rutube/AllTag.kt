package com.galrovan.library.api.models.video.rutube

import com.google.gson.annotations.SerializedName

/**
 * Model for a tag
 * @property id Id of a tag
 * @property url Url of a tag
 * @property type Type of a tag
 * @property name A tag name
 * @property comment a tag comment
 */
data class AllTag(
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("url")
    val url: String = ""
)

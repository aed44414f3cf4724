/*
 * Describes where an inbox item leads, through an action or type with optional vendor, menu,
 * category or order ids, a keyword, a layout name or a url, all read from JSON by Gson.
 */
package com.app.foodmandu.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InboxLink {

    /**
     * The fields are read-only vals that start as null, so Gson sets them by reflection and any
     * key missing from the JSON stays null.
     */
    @SerializedName("action")
    @Expose
    val action: String? = null

    @SerializedName("categoryId")
    @Expose
    val categoryId: Long? = null

    @SerializedName("keyword")
    @Expose
    val keyword: String? = null

    @SerializedName("layoutName")
    @Expose
    val layoutName: String? = null

    @SerializedName("menuCategoryId")
    @Expose
    val menuCategoryId: Long? = null

    @SerializedName("menuId")
    @Expose
    val menuId: Long? = null

    @SerializedName("orderId")
    @Expose
    val orderId: Long? = null

    @SerializedName("type")
    @Expose
    val type: String? = null

    @SerializedName("url")
    @Expose
    val url: String? = null

    @SerializedName("vendorId")
    @Expose
    val vendorId: Long? = null
}

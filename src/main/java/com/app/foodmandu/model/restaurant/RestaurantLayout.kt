/*
 * One restaurant layout section: a layout type string, a title, a tagline read from subtitle1, and
 * its FoodRes items. The @Expose marks only matter when Gson is set to drop unexposed fields.
 */
package com.app.foodmandu.model.restaurant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RestaurantLayout {

    @SerializedName("layout")
    @Expose
    var layout: String? = ""

    @SerializedName("title")
    @Expose
    var title: String?= ""

    @SerializedName("subtitle1")
    @Expose
    var tagline: String?= ""

    @SerializedName("items")
    @Expose
    var items: MutableList<FoodRes> = mutableListOf()
}

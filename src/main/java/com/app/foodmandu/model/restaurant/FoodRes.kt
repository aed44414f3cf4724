/*
 * Gson model of one product: id, name, current and old price, description read from productDesc,
 * list and grid image URLs, and a favourite flag. It is open, so subclasses can reuse these
 * fields.
 */
package com.app.foodmandu.model.restaurant

import com.google.gson.annotations.SerializedName

open class FoodRes {

    @SerializedName("productId")
    var productId: Int? = null

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("price")
    var price: Double? = null

    @SerializedName("oldprice")
    var oldprice: Double? = null

    @SerializedName("productDesc")
    var description: String? = ""

    @SerializedName("ProductImage")
    var productImage: String? = ""

    @SerializedName("ProductGridImage")
    var productGridImage: String? = ""

    @SerializedName("IsFavouriteProduct")
    var isFavouriteProduct: Boolean? = null
}

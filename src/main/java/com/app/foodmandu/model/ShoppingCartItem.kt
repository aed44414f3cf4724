/*
 * Represents one cart line with its product, quantity, vendor and note, using capitalized JSON
 * keys for Gson.
 */
package com.app.foodmandu.model

import com.google.gson.annotations.SerializedName

open class ShoppingCartItem {
    @SerializedName("ProductId")
    var productId: Int? = null

    @SerializedName("Quantity")
    var quantity: Int? = null

    @SerializedName("VendorId")
    var vendorId: String? = ""

    @SerializedName("Note")
    var note: String? = ""
}

/*
 * Holds the request-parameter key names and bookmark action values used by the requestParams
 * builders, so each key string is defined once.
 */
package com.app.foodmandu.feature.shared.requestParams.attributes

object RPAttributes{
    const val LOCATION_LAT = "LocationLat"
    const val LOCATION_LNG = "LocationLng"
    const val ADDRESS_ID = "selectedAddressID"
    const val SHOPPING_CART_ID = "shoppingCartID"
    const val VENDOR_ID = "VendorId"
    const val BOOKMARK_ORDERID = "OrderId"
    const val BOOKMARK_ACTION = "Action"
    const val BOOKMARK_ADD = "Add"
    const val BOOKMARK_REMOVE = "Remove"
}

/*
 * Holds the count of serving restaurants with its display text and text color, all nullable and
 * mapped from JSON by Gson.
 */
package com.app.foodmandu.model

import com.google.gson.annotations.SerializedName

class ServingRestaurant(@SerializedName("servingRestaurantCount") val servingRestaurantCount: Int?,
                        @SerializedName("servingRestaurantText") val servingRestaurantText: String?,
                        @SerializedName("servingRestaurantTextColor") val servingRestaurantTextColor: String?)

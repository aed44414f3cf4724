package com.app.foodmandu.model;

import com.google.gson.annotations.SerializedName;

/**
 * A food that matched a search, listed under its vendor in the search results. Read by Gson from
 * the "FoodItemDTOs" of a RestaurantSearchDTO.
 */
public class FoodItemDTO {
    @SerializedName("ProductId")
    private long productId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Price")
    private double price;

    public long getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}

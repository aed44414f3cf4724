package com.app.foodmandu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vendor in the food search results, with the foods of it that matched. Read by Gson from the
 * multi-vendor product search.
 */
public class RestaurantSearchDTO {
    @SerializedName("VendorId")
    private int vendorId;
    @SerializedName("ShortName")
    private String shortName;
    @SerializedName("Address")
    private String address;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("FoodItemDTOs")
    private List<FoodItemDTO> foodItemDTOs;

    public int getVendorId() {
        return vendorId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    public List<FoodItemDTO> getFoodItemDTOs() {
        return foodItemDTOs;
    }
}

/*
 * Mutable record of the user's last used address, with its coordinates and a serving-restaurant
 * text, text color and count. Every string starts empty instead of null.
 */
package com.app.foodmandu.model;

public class UserLastAddress {
    private String address1 = "";
    /**
     * Latitude and longitude are kept as strings here, unlike the doubles in UserLocationData.
     */
    private String locationLat = "";
    private String locationLng = "";
    private String servingRestaurantText = "";
    private String servingRestaurantTextColor = "";
    /**
     * Starts at -1 to mark that no count has been set; a real count of 0 stays distinguishable.
     */
    private int servingRestaurantCount = -1;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(String locationLng) {
        this.locationLng = locationLng;
    }

    public String getServingRestaurantText() {
        return servingRestaurantText;
    }

    public void setServingRestaurantText(String servingRestaurantText) {
        this.servingRestaurantText = servingRestaurantText;
    }

    public String getServingRestaurantTextColor() {
        return servingRestaurantTextColor;
    }

    public void setServingRestaurantTextColor(String servingRestaurantTextColor) {
        this.servingRestaurantTextColor = servingRestaurantTextColor;
    }

    public int getServingRestaurantCount() {
        return servingRestaurantCount;
    }

    public void setServingRestaurantCount(int servingRestaurantCount) {
        this.servingRestaurantCount = servingRestaurantCount;
    }

}

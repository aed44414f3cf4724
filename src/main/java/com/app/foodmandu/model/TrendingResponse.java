package com.app.foodmandu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of search suggestions (for example trending searches): a heading and the suggested
 * keywords under it. Read by Gson from the initial auto-suggest items.
 */
public class TrendingResponse {
    @SerializedName("heading")
    private String heading;
    @SerializedName("items")
    private List<String> items;

    public String getHeading() {
        return heading;
    }

    public List<String> getItems() {
        return items;
    }
}

package com.app.foodmandu.util;

import com.app.foodmandu.model.FoodMenu;

import java.util.List;

/**
 * Hands the restaurant's menu list to the menu search screen without putting it in an intent.
 */
public class DataResult {

    private static final DataResult INSTANCE = new DataResult();
    private List<FoodMenu> data;

    private DataResult() {
    }

    public static DataResult getInstance() {
        return INSTANCE;
    }

    public List<FoodMenu> getData() {
        return data;
    }

    public void setData(List<FoodMenu> data) {
        this.data = data;
    }

    public void resetData() {
        data = null;
    }
}

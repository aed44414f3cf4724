package com.app.foodmandu.model.checkOutRecommendation;

import java.io.Serializable;

/**
 * Where a recommendation on the checkout success screen leads: a vendor, a food of a vendor or a
 * category. Built from the "link" object of a recommendation item.
 */
public class RecommendationLink implements Serializable {
    private final String type;
    private final String action;
    private final int vendorId;
    private final int menuId;
    private final long categoryId;

    public RecommendationLink(String type, String action, int vendorId, int menuId, long categoryId) {
        this.type = type;
        this.action = action;
        this.vendorId = vendorId;
        this.menuId = menuId;
        this.categoryId = categoryId;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getMenuId() {
        return menuId;
    }

    public long getCategoryId() {
        return categoryId;
    }
}

package com.app.foodmandu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Foods the server recommends adding to the basket, with the row title, the text of the link that
 * opens them and whether the recommendation dialog opens by itself. The no-argument form is the
 * empty recommendation used when the server sends none.
 */
public class ProductRecommendation implements Serializable {
    private int id;
    private String title;
    private List<Food> foodList = new ArrayList<>();
    private boolean showDialog;
    private String linkTitle;

    public ProductRecommendation() {
    }

    public ProductRecommendation(int id, String title, List<Food> foodList, boolean showDialog, String linkTitle) {
        this.id = id;
        this.title = title;
        this.foodList = foodList;
        this.showDialog = showDialog;
        this.linkTitle = linkTitle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Food> getFoodList() {
        return foodList;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    /** Whether the recommendation dialog should open without the user asking for it. */
    public boolean showDialog() {
        return showDialog;
    }
}

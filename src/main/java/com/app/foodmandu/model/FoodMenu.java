package com.app.foodmandu.model;

import java.io.Serializable;

/**
 * A food as listed on a vendor's menu, together with the category it is listed under.
 */
public class FoodMenu implements Serializable {
    private Category category;
    private Food food;

    public FoodMenu(Category category, Food food) {
        this.category = category;
        this.food = food;
    }

    public Category getCategory() {
        return category;
    }

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
    }
}

/*
 * Immutable event carrying one FoodMenu, set at construction and read back through the getter.
 */
package com.app.foodmandu.model.event;

import com.app.foodmandu.model.FoodMenu;

public class FavouriteEvent {
    private final FoodMenu foodMenu;

    public FavouriteEvent(FoodMenu foodMenu) {
        this.foodMenu = foodMenu;
    }

    public FoodMenu getFoodMenu() {
        return foodMenu;
    }
}

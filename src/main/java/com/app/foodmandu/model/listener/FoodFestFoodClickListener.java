/*
 * Click callback carrying a sub-list item id and its grid index.
 */
package com.app.foodmandu.model.listener;

public interface FoodFestFoodClickListener {
    void onItemClicked(int subListItemId, int gridIndex);
}

/*
 * Click callbacks for a two-level list: a child by group and child position, or a parent by group
 * position.
 */
package com.app.foodmandu.model.listener;

public interface FoodItemSearchListener {
    void onChildItemClicked(int groupPosition, int childPosition);

    void onParentItemClicked(int groupPosition);

}

package com.app.foodmandu.model.listener;

/**
 * Click on the item at a position of a list.
 */
public interface OnItemClickListener {
    void onClick(int position);
}

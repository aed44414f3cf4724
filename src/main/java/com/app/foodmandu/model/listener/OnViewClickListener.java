package com.app.foodmandu.model.listener;

/**
 * Click on the view at a position.
 */
public interface OnViewClickListener {
    void onClick(int position);
}

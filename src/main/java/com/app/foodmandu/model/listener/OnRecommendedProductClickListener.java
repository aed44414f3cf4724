package com.app.foodmandu.model.listener;

/**
 * Plus and minus buttons of a recommended product, with the new quantity.
 */
public interface OnRecommendedProductClickListener {
    void onAddClicked(int position, int quantity);

    void onMinusClicked(int position, int quantity);
}

package com.app.foodmandu.feature.cart.existingItems;

/**
 * The user's choice about the items already in the cart: update the cart, or delete it.
 */
public interface OnExistingItemsClicked {
    void onUpdateClicked();

    void onDeleteClicked();
}

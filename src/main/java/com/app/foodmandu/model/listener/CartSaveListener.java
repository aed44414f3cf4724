package com.app.foodmandu.model.listener;

/**
 * Called once the chosen item has been saved into the cart.
 */
public interface CartSaveListener {
    void cartSaved();
}

package com.app.foodmandu.model.listener;

/**
 * Tells a screen whether the list it shows became empty or has items again.
 */
public interface EmptyListener {
    void onEmpty();

    void onNotEmpty();
}

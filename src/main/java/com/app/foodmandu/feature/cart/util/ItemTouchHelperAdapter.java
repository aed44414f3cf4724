package com.app.foodmandu.feature.cart.util;

/**
 * An adapter whose rows can be dragged and swiped away (see SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** Puts a swiped row back when the removal was not confirmed. */
    void resetItemTouchHelper(int position);
}

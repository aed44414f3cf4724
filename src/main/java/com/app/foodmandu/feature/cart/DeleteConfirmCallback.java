/*
 * Receives the answer from the delete-basket confirmation dialog and, when the message object is
 * the string "Yes", tells the given cart fragment to delete all items.
 */
package com.app.foodmandu.feature.cart;

import android.os.Handler;
import android.os.Message;

class DeleteConfirmCallback implements Handler.Callback {
    final CartFragmentNew cartFragment;

    DeleteConfirmCallback(CartFragmentNew cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(((String)msg.obj).equals("Yes")) {
            cartFragment.deleteAllItems();
        }
        return false;
    }

}

/*
 * Dialog callbacks for clicks on the positive and the negative button, neither taking arguments.
 */
package com.app.foodmandu.model.listener;

public interface OnDialogClickListener<T> {
    void onPosClicked();

    void onNegClicked();

}

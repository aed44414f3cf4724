package com.app.foodmandu.model.listener;

/**
 * Yes and no buttons of a dialog.
 */
public interface OnYesNoDialogClickListener {
    void onPosClicked();

    void onNegClicked();
}

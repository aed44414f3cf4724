package com.app.foodmandu.model.listener;

/**
 * Buttons of a notice dialog: the action button and the cancel button.
 */
public interface OnNoticeClickListener {
    void onClick();

    void onCancelClick();
}

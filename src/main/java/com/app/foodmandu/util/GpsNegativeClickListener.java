/*
 * Dismisses the dialog first and then calls onNegClicked, so the callback runs with the dialog
 * already closed; the listener must not be null because it is called unchecked.
 */
package com.app.foodmandu.util;

import android.content.DialogInterface;

import com.app.foodmandu.model.listener.OnYesNoDialogClickListener;

/**
 * "No" on the turn-on-GPS dialog: closes it and tells the listener.
 */
public class GpsNegativeClickListener implements DialogInterface.OnClickListener {

    private final OnYesNoDialogClickListener listener;

    public GpsNegativeClickListener(OnYesNoDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onNegClicked();
    }
}

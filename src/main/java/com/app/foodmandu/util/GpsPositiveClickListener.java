/*
 * Tries to start the system location-source settings screen and then reports the click. The
 * listener is notified in every case, even when the context is null or the settings screen cannot
 * be opened.
 */
package com.app.foodmandu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.app.foodmandu.model.listener.OnYesNoDialogClickListener;

/**
 * "Yes" on the turn-on-GPS dialog: opens the location settings and tells the listener.
 */
public class GpsPositiveClickListener implements DialogInterface.OnClickListener {

    /**
     * May be null; the settings screen is then skipped but the listener is still called.
     */
    private final Context context;
    private final OnYesNoDialogClickListener listener;

    public GpsPositiveClickListener(Context context, OnYesNoDialogClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (context != null) {
            try {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        listener.onPosClicked();
    }
}

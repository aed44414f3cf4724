/*
 * Keeps the number and the context given at construction; only the positive button does anything.
 */
package com.app.foodmandu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.foodmandu.model.listener.OnDialogClickListener;

/**
 * Yes on the call confirmation dialog opens the dialer with the number; no does nothing.
 */
public class CallConfirmationDialogListener implements OnDialogClickListener<Void> {

    private final String phoneNo;
    private final Context context;

    public CallConfirmationDialogListener(String phoneNo, Context context) {
        this.phoneNo = phoneNo;
        this.context = context;
    }

    @Override
    public void onPosClicked() {
        // If the context or the number is missing, yes does nothing instead of throwing.
        if (context == null || phoneNo == null) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, and the user still places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegClicked() {
    }
}

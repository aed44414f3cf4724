package com.app.foodmandu.util;

import android.content.Context;
import android.content.Intent;

import com.app.foodmandu.model.listener.OnItemClickListener;

/**
 * Runs the AR support check again, while ARCore is still finding out whether it is supported.
 */
public class CheckArPermissionRunnable implements Runnable {

    private final Context context;
    private final Intent intent;
    private final int requestCode;
    private final OnItemClickListener listener;

    public CheckArPermissionRunnable(Context context, Intent intent, int requestCode, OnItemClickListener listener) {
        this.context = context;
        this.intent = intent;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArDeviceSupportUtils.INSTANCE.checkArPermission(context, intent, requestCode, listener);
    }
}

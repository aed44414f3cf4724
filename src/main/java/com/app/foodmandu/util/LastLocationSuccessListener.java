/*
 * Adapts a Play services success callback to the app's SuccessListener. A successful task with no
 * location becomes onFailure, so onSuccess only ever receives a non-null location.
 */
package com.app.foodmandu.util;

import android.location.Location;

import com.app.foodmandu.model.listener.SuccessListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Passes the last known location on; a missing location counts as a failure.
 */
public class LastLocationSuccessListener implements OnSuccessListener<Location> {

    /**
     * Must not be null; both branches call it unchecked.
     */
    private final SuccessListener<Location> listener;

    public LastLocationSuccessListener(SuccessListener<Location> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            listener.onSuccess(location);
        } else {
            listener.onFailure();
        }
    }
}

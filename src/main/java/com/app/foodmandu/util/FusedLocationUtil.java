package com.app.foodmandu.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.app.foodmandu.feature.permission.GPSRelatedPermission;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class FusedLocationUtil {

    /**
     * The context must be an Activity because it is cast for the listener's lifecycle. A null
     * context or missing location permission gives onFailure. Otherwise only onSuccess is called,
     * possibly with a null location.
     */
    public static void getCurrentLocation(Context context, final FusedLocationListener listener) {
        GPSRelatedPermission gpsRelatedPermission = GPSRelatedPermission.getGetInstance(context);
        if (context != null) {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // Permission is only requested here. Without it the caller gets onFailure and the
            // last-location lookup below is skipped.
            if (!PermissionUtil.checkHasLocationPermission(context)) {
                gpsRelatedPermission.requestLocationUpdatePermission();
                listener.onFailure();
                return;
            }

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener((Activity) context, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            listener.onSuccess(location);

                        }
                    });
        } else {
            listener.onFailure();
        }

    }

    public interface FusedLocationListener {
        void onSuccess(Location location);

        void onFailure();
    }
}

/*
 * The constructor starts tracking. It registers this listener with each enabled provider, network
 * first and then GPS, and takes each provider's last known fix. When both have one, the GPS fix is
 * the one kept. After that, onLocationChanged keeps the coordinates current. The holder must call
 * stopUsingGPS, or the LocationManager keeps calling back and keeps a reference to this object.
 */
package com.app.foodmandu.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device location from the GPS or network provider and keeps it up to date until
 * stopUsingGPS is called. Latitude and longitude are 0 until a location is known.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates are throttled to at most one per 60 seconds and 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    /**
     * Set as soon as any provider is enabled, even before a fix arrives. So true does not mean the
     * coordinates have been filled in.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        locationManager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    private void getLocation() {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                canGetLocation = true;
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing location permission or an unknown provider ends the loop here. Providers
            // already registered keep sending updates, and canGetLocation may already be true.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

/*
 * Serializable location made of an address string that is fixed at construction, plus public,
 * mutable latitude and longitude.
 */
package com.app.foodmandu.model.event;

import java.io.Serializable;

public class UserLocationData implements Serializable {
    public final String userAddress;
    /**
     * The only constructor overwrites these -1 defaults, so they are never observed.
     */
    public double latitude = -1;
    public double longitude = -1;

    public UserLocationData(String userAddress, double latitude, double longitude) {
        this.userAddress = userAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

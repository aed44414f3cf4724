/*
 * Immutable event carrying an int vendor id; the constructor parameter named foodMenu supplies
 * that id.
 */
package com.app.foodmandu.model.event;

public class FavouriteVendorEvent {
    private final int vendorId;

    public FavouriteVendorEvent(int foodMenu) {
        this.vendorId = foodMenu;
    }

    public int getVendorId() {
        return vendorId;
    }
}

/*
 * Delivers one Restaurant with a response code and a message, or a service-unavailable message.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.Restaurant;

public interface VendorDetailsHttpServiceListener {
    void setVendor(Restaurant bandhuVendor, int code,String message);

    void onServiceUnavailable(String message);
}

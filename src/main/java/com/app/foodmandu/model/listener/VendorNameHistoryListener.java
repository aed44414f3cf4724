/*
 * Delivers a list of Restaurant entries with a response code and a message, or a
 * service-unavailable message.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.Restaurant;

import java.util.List;

public interface VendorNameHistoryListener {
    void setVendorHistoryList(List<Restaurant> bandhuVendors, int code,String message);

    void onServiceUnavailable(String message);
}

/*
 * Delivers delivery date and time data, or one of two failures: a general failure or a
 * service-unavailable message.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.deliveryDateTime.DeliveryDateTime;

public interface ServiceTimeListener {

    void setServiceTimeData(DeliveryDateTime deliveryDateTime);

    void onFailure(String message);

    void onServiceUnavailable(String message);
}

/*
 * Receives a page of order history together with a status code, the next call page, the order
 * status and a message, or else a service-unavailable message.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.model.OrderHistory;

import java.util.List;

public interface OrderHistoryListener {
    void setOrderHistoryList(int status, List<OrderHistory> orderHistoryList, int nextCallPage, OrderStatus orderStatus, String message);

    void onServiceUnavailable(String message);

}

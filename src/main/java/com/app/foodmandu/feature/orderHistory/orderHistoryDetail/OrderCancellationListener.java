package com.app.foodmandu.feature.orderHistory.orderHistoryDetail;

/**
 * Told by the order detail screen that the order was cancelled, with the server's message.
 */
public interface OrderCancellationListener {
    void orderCancelled(String message);
}

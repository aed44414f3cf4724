/*
 * Delivers one OrderHistory together with the list position it belongs to.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.OrderHistory;

public interface OrderHistoryHttpServiceListener {
    void setOrderView(OrderHistory orderHistory, int position);

}

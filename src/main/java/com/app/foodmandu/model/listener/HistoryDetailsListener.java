/*
 * Receives the outcome of loading one order's details, which is one of three things: the full data
 * set, a service-unavailable message, or a bare error with no details. On success, the order, its
 * foods, its total lines, its status model and the cancel, support and tip-cancel objects are all
 * handed over in one call.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.OrderHistory;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.orderHistoryDetail.CancelOrder;
import com.app.foodmandu.model.orderHistoryDetail.CancelTip;
import com.app.foodmandu.model.orderHistoryDetail.CustomerSupport;
import com.app.foodmandu.model.orderHistoryDetail.OrderStatusMain;

import java.util.List;

public interface HistoryDetailsListener {
    void setHistoryDetailsData(OrderHistory orderHistory, List<Food> foods, List<ShoppingCartTotals> orderTotals, OrderStatusMain orderStatusModel, CancelOrder cancelOrder, CustomerSupport customerSupport, CancelTip cancelTip);

    void onServiceUnavailable(String message);

    void onError();
}

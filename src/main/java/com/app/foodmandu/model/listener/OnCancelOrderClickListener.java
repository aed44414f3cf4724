/*
 * Click callback that delivers an order id together with a message string.
 */
package com.app.foodmandu.model.listener;

public interface OnCancelOrderClickListener {
    void onClick(int orderId, String message);
}

/*
 * Receives order-list clicks by row position; only onItemClick also gets the status and order id,
 * both nullable.
 */
package com.app.foodmandu.model.listener

import com.app.foodmandu.enums.OrderStatus

interface OnOrderListClickListener {

    fun onItemClick(position: Int, status: OrderStatus?, orderId: String?)

    fun onBookmarkClick(position: Int)

    fun onRateOrderClick(position: Int)

    fun onRatedOrderClick(position: Int)
}

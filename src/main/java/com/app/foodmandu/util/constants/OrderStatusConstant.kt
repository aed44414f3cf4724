/*
 * Holds order status texts, compared by exact string, including spaces and upper case.
 */
package com.app.foodmandu.util.constants

object OrderStatusConstant {
    const val STATUS_PICKED_UP = "PICKED UP"
    const val STATUS_PENDING = "PENDING"
    const val STATUS_PROCESSING = "PROCESSING"
    const val STATUS_CANCELLED = "CANCELLED"
    const val STATUS_COMPLETE = "COMPLETE"
    const val STATUS_DELIVERED = "DELIVERED"
    /**
     * PICK UP and PICKED UP are two separate values, so each status needs its own check.
     */
    const val STATUS_PICK_UP = "PICK UP"
    const val STATUS_ORDER_CHANGED = "ORDER CHANGED"
}

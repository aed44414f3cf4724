package com.app.foodmandu.enums;

/**
 * Status group of an order in the order history.
 */
public enum OrderStatus {
    PENDING, COMPLETED, CANCELLED
}

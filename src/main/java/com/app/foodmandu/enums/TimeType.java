package com.app.foodmandu.enums;

/**
 * Whether a delivery time is as soon as possible or scheduled for later.
 */
public enum TimeType {
    NOW, LATER
}

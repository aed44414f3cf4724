package com.app.foodmandu.enums;

/**
 * Which of the user's stored address slots a detail belongs to.
 */
public enum AddressWhich {
    ADDRESS1, ADDRESS2
}

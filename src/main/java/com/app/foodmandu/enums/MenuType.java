package com.app.foodmandu.enums;

/**
 * What a web view screen shows: one of the fixed info pages, a plain url, or a url with its own
 * title.
 */
public enum MenuType {
    ABOUTUS, FAQS, TERMSANDCONDITION, PRIVACYPOLICY, URL, URL_CUS_TITLE
}

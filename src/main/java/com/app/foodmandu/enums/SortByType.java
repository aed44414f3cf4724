package com.app.foodmandu.enums;

/**
 * Sort order of a vendor list: by vendor name, by distance, or favourites first.
 */
public enum SortByType {
    Vendors, Distance, Favourites, Relevance
}

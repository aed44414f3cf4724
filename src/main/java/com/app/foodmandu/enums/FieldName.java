package com.app.foodmandu.enums;

/**
 * Names used to query and sort HomeSubCategoryDTO: the column names (VendorId, isFavourite,
 * homeCategoryId, isFeatured) and the getter names used for sorting (getDistance, getFavourite,
 * getVendorName). toString() gives the name as written.
 */
public enum FieldName {
    VendorId, isFavourite, homeCategoryId, isFeatured, getDistance, getFavourite, getVendorName
}

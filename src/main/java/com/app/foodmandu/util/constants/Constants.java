package com.app.foodmandu.util.constants;

/**
 * Values shared across screens, plus two pieces of session state (DEVICE_ID, isHover) that are
 * assigned at run time.
 */
public class Constants {

    /** Device id sent as the Meta-DeviceId header; set once the id has been fetched. */
    public static String DEVICE_ID = "";

    /** Set when the search screen opens the host screen over itself; read and cleared there. */
    public static boolean isHover = false;

    /** Values of the "show" parameter of the food menu request. */
    public static final String PRODUCT_BY_VENDOR = "vendor";
    public static final String PRODUCT_BY_CATEGORY = "category";

    /** Page the cart totals and recommendations are requested for. */
    public static final String RECOMMENDATION_TYPE_BASKET = "basket";
    public static final String RECOMMENDATION_TYPE_CONFIRM = "confirm";

    /** Page types of the restaurant menu list. */
    public static final String RES_DETAIL_TYPE_PRODUCT = "product";
    public static final String RES_DETAIL_TYPE_SEARCH = "search";

    /** Prefs key of the issue date of the social login token. */
    public static final String SOCIAL_ISSUE_DATE = "pref_social_issue_date";
}

package com.app.foodmandu.util;

import com.app.foodmandu.enums.SortByType;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.model.UserAddressDetail;
import com.app.foodmandu.model.event.UserLocationData;

/**
 * Location and list-sorting state of the running session, kept in memory only.
 * pref_lat/pref_lang are the coordinates of the chosen delivery address ("0" when none is
 * chosen), current_lat/current_lon those of the device.
 */
public class LocationPreference {

    public static String pref_lat = "0";
    public static String pref_lang = "0";
    public static String current_lat = "0";
    public static String current_lon = "0";

    /** The chosen delivery address, or null when the choice was put off. */
    public static UserAddress preferredAddress;
    /** The address of the device's current location (row 0 of the address picker). */
    public static UserAddress currentAddress;
    /** Row of the chosen address in the address picker; -1 when none is selected. */
    public static int position = 0;

    public static SortByType sortByPreference;
    public static boolean isDesc = false;

    public static boolean isFirstLaunch = true;
    public static boolean isGpsOn = false;
    public static boolean decidelater = false;
    public static boolean locationsaveddenied = false;
    public static boolean versionCheckComplete = false;

    private LocationPreference() {
    }

    /** After logout the account's saved addresses no longer apply, so the choice is put off. */
    public static void resetLogoutPreferences() {
        preferredAddress = null;
        pref_lat = "0";
        pref_lang = "0";
        position = 0;
        decidelater = false;
        locationsaveddenied = false;
        sortByPreference = null;
        isDesc = false;
    }

    /** Clears the chosen address and every choice made with it; device location is kept. */
    public static void resetAllPreferences() {
        resetLogoutPreferences();
    }

    /** Whether the address has the same coordinates as the chosen delivery address. */
    public static boolean checkLatLngEqual(UserAddressDetail addressDetail) {
        if (preferredAddress == null || addressDetail == null || addressDetail.getUserLocationData() == null) {
            return false;
        }
        UserLocationData data = addressDetail.getUserLocationData();
        try {
            return Double.parseDouble(preferredAddress.getLocationLat()) == data.latitude
                    && Double.parseDouble(preferredAddress.getLocationLng()) == data.longitude;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}

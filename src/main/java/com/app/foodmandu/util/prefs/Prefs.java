/*
 * Wraps a single SharedPreferences file in static methods. initPrefs stores the file in a static
 * field, and every other method reaches it through getPreferences, which throws if initPrefs has
 * not run. Writes use apply, so the in-memory values change at once and reach disk in the
 * background. Doubles are stored as long bits and addresses as Gson JSON strings, so each must be
 * read back with its matching getter.
 */
package com.app.foodmandu.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.foodmandu.model.UserLastAddress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Static access to the app's default SharedPreferences. initPrefs must be called once (from the
 * Application) before any other method.
 */
public final class Prefs {

    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static void initPrefs(Context context) {
        // Only the application context is used, so the static field never holds an activity; the
        // name, the package plus "_preferences", is the file the framework uses for its default
        // preferences.
        preferences = context.getApplicationContext().getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            throw new IllegalStateException("Prefs.initPrefs(context) has not been called");
        }
        return preferences;
    }

    public static String getString(String key, String defValue) {
        String value = getPreferences().getString(key, defValue);
        return value == null ? defValue : value;
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /** Doubles are kept as their raw long bits, so no precision is lost. */
    public static double getDouble(String key, double defValue) {
        // A missing key returns defValue directly instead of a value rebuilt from its bits.
        if (!getPreferences().contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(getPreferences().getLong(key, Double.doubleToLongBits(defValue)));
    }

    public static void putDouble(String key, double value) {
        // Raw bits keep values such as -0.0 exactly as written; because the value is stored as a
        // long, reading the same key with getFloat or getInt throws ClassCastException.
        getPreferences().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /** The address stored as JSON under key, or null when none is stored or it cannot be read. */
    public static UserLastAddress getUserAddress(String key) {
        String json = getPreferences().getString(key, null);
        // An empty string is treated the same as no stored address.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserLastAddress.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void putUserAddress(String key, UserLastAddress address) {
        // A null address becomes putString(key, null), which SharedPreferences treats as removing
        // the key.
        putString(key, address == null ? null : new Gson().toJson(address));
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void clear() {
        // Wipes every key in the file, including keys written by code outside this class.
        getPreferences().edit().clear().apply();
    }
}

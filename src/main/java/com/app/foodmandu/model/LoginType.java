package com.app.foodmandu.model;

import com.app.foodmandu.util.prefs.Prefs;

/**
 * How the current user signed in. The choice is kept in Prefs as three flags, one per provider
 * ("prefs_lg_type_google", "prefs_lg_type_facebook", "prefs_lg_type_foodmandu"), of which the
 * login code sets exactly one.
 */
public class LoginType {

    public enum Type {
        GOOGLE, FACEBOOK, FOODMANDU
    }

    private LoginType() {
    }

    /**
     * The provider whose flag is set, checked in the order Facebook, Google, own account; null
     * when no login type has been stored.
     */
    public static Type getLoginType() {
        if (Prefs.getBoolean("prefs_lg_type_facebook", false)) {
            return Type.FACEBOOK;
        } else if (Prefs.getBoolean("prefs_lg_type_google", false)) {
            return Type.GOOGLE;
        } else if (Prefs.getBoolean("prefs_lg_type_foodmandu", false)) {
            return Type.FOODMANDU;
        }
        return null;
    }
}

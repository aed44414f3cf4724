package com.app.foodmandu.util.prefs;

import java.util.ArrayList;

/**
 * Name and email of the logged-in user, as stored at login for the account type used
 * (Facebook, Google or the app's own account).
 */
public final class UserNameAndEmail {

    private UserNameAndEmail() {
    }

    /** [name, email] of the current login type, or an empty list when neither is stored. */
    public static ArrayList<String> getLoggedInUserNameAndEmail() {
        String prefix;
        if (Prefs.getBoolean("prefs_lg_type_facebook", false)) {
            prefix = "prefs_facebook_profile_";
        } else if (Prefs.getBoolean("prefs_lg_type_google", false)) {
            prefix = "prefs_google_profile_";
        } else {
            prefix = "prefs_fmd_profile_";
        }
        String name = Prefs.getString(prefix + "name", "");
        String email = Prefs.getString(prefix + "email", "");
        ArrayList<String> result = new ArrayList<>();
        if (!name.isEmpty() || !email.isEmpty()) {
            result.add(name);
            result.add(email);
        }
        return result;
    }
}

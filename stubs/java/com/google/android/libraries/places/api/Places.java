// Stand-in for the Google Places SDK's Places entry point (the Places library is not served by the
// registry, and the Places service, a Google service, cannot be reached from here). It only records
// that it was initialized with an API key.
package com.google.android.libraries.places.api;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Places {

    private static volatile String sApiKey;

    private Places() {
    }

    public static void initialize(@NonNull Context context, @NonNull String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        sApiKey = apiKey;
    }

    public static boolean isInitialized() {
        return sApiKey != null;
    }
}

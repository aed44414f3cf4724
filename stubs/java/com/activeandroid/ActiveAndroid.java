// Stand-in for ActiveAndroid's entry point (the library is not served by the registry): opens the configured SQLite database.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }
}

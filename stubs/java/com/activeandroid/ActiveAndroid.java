// Stand-in for ActiveAndroid's entry point (the library is not served by the registry): opens the configured SQLite
// database and runs transactions on it.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
        // A rolled-back transaction also undoes the tables first made in it.
        Cache.forgetTables();
    }

    public static boolean inTransaction() {
        return Cache.openDatabase().inTransaction();
    }
}

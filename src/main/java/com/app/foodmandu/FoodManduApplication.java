/*
 * Sets up app-wide services when the process starts: preferences, a one-time wipe of outdated
 * local databases, the ActiveAndroid ORM, Firebase Analytics and Crashlytics. onCreate runs these
 * in a fixed order, and the analytics instance is kept in a static field for other code to read.
 */
package com.app.foodmandu;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FoodManduApplication extends Application {

    private static String dbName = "foodmandu.db";
    private static FirebaseAnalytics firebaseAnalytics;
    private static final int DB_VERSION = 25;
    private static final int OLD_DB_VERSION = 4;

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs must be ready before checkDbVersion, which clears stored preferences when it wipes
        // an old database.
        Prefs.initPrefs(this);
        // Runs before initActiveAndroid so that an outdated file is deleted before the ORM opens
        // it at DB_VERSION.
        checkDbVersion();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        initActiveAndroid();
        initFirebaseAnalytics();

        // With DEBUG false in this build, crash collection is switched on.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!BuildConfig.DEBUG);
    }

    private void initActiveAndroid() {
        ActiveAndroid.initialize(new Configuration.Builder(this)
                .setDatabaseName(dbName)
                .setDatabaseVersion(DB_VERSION)
                .create());
    }

    // Databases from old app versions are dropped together with the stored login state
    private void checkDbVersion() {

        SQLiteDatabase database = openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        int version = database.getVersion();
        database.close();

        // A fresh install creates an empty file whose version is 0, so nothing is wiped; only
        // versions 1 to 4 trigger the reset.
        if (version > 0 && version <= OLD_DB_VERSION) {
            deleteDatabase(dbName);
            Util.setLoginStatus(false);
            Prefs.remove("key_prefs_access_token");
            Prefs.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initFirebaseAnalytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Returns null until onCreate has run initFirebaseAnalytics.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}

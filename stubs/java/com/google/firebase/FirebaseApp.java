// Stand-in for com.google.firebase.FirebaseApp (the served artifact needs Google's servers and a merged manifest of component registrars): one local default app.
package com.google.firebase;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The initialised apps; the default app is made on first use, as the init provider would. */
    public static List<FirebaseApp> getApps(Context context) {
        initializeApp(context);
        synchronized (LOCK) {
            return defaultApp == null ? new ArrayList<>() : Collections.singletonList(defaultApp);
        }
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            if (context != null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                // A new Application (as each Robolectric test makes) gets a fresh default app.
                if (defaultApp == null || (app instanceof Application && defaultApp.applicationContext != app)) {
                    defaultApp = new FirebaseApp(app);
                }
            }
            return defaultApp;
        }
    }

    /** The default app; made from the running Application when no context was given yet. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            initializeApp(currentApplication());
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}

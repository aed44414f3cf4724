// Stand-in for Firebase Instance ID (the served artifact needs Google's servers and a merged manifest of component registrars): the id is the installation id, the token is made on the device; both kept in prefs.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_installations";
    private static final String KEY_ID = "fid";
    private static final String KEY_TOKEN = "token";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id;
        final String token;
        synchronized (FirebaseInstallations.class) {
            id = FirebaseInstallations.getInstance().getId().getResult();
            token = getToken();
        }
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** The push token "<id>:<random>", made once and then read from prefs. */
    public String getToken() {
        synchronized (FirebaseInstallations.class) {
            SharedPreferences prefs = prefs();
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[105];
                RANDOM.nextBytes(bytes);
                token = FirebaseInstallations.getInstance().getId().getResult() + ":APA91b"
                        + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    /** Drops the id and token; the next calls make new ones. */
    public void deleteInstanceId() throws IOException {
        synchronized (FirebaseInstallations.class) {
            if (!prefs().edit().remove(KEY_ID).remove(KEY_TOKEN).commit()) {
                throw new IOException("Could not delete the instance id");
            }
        }
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

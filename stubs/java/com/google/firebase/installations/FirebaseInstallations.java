// Stand-in for Firebase Installations (the served artifact needs Google's servers and a merged manifest of component registrars): the id is made on the device and kept in prefs.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.ByteBuffer;
import java.util.UUID;

public class FirebaseInstallations {
    private static final String PREFS = "firebase_installations";
    private static final String KEY_ID = "fid";
    private static FirebaseInstallations instance;

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    /** The installation id: 22 URL-safe characters, made once and then read from prefs. */
    public Task<String> getId() {
        synchronized (FirebaseInstallations.class) {
            SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                UUID uuid = UUID.randomUUID();
                byte[] bytes = ByteBuffer.allocate(17).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
                bytes[16] = bytes[0];
                bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
                id = new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)).substring(0, 22);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return Tasks.forResult(id);
        }
    }
}

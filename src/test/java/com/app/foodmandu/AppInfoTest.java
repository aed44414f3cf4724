package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.app.foodmandu.feature.maintenanceMode.MaintenanceModeActivity;
import com.app.foodmandu.feature.splash.SplashScreenActivity;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.AppInfo;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;

/** J6 app info at start-up, J4 push registration, J5 maintenance mode. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private static final String NOTICE = "Free delivery on your first order this week!";
    private static final String RATING = "How was your order from Dumpling House?";

    /** J6: the home screen fetches app info, stores it and shows the served notice. */
    @Test
    public void homeScreenStoresAppInfoAndShowsTheNotice() throws Exception {
        AppHost.reachMain();
        AppHost.pumpUntil(() -> dialogWith(NOTICE) != null, 10000);

        assertNotNull(dialogWith(NOTICE));
        assertEquals("3.6.8", AppInfo.getAll().get(0).getVersion());
        assertEquals("3", Prefs.getString("NOTICE_ID", ""));
    }

    /** J4: the main screen registers the device's push token with the backend. */
    @Test
    public void mainScreenRegistersTheDeviceForPush() throws Exception {
        int before = AppHost.server().getRequestLog().size();
        AppHost.reachMain();
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST v2:pushnotification/registerclient 200"), 10000);

        assertTrue(AppHost.server().getRegisteredPushTokens().contains(FirebaseInstanceId.getInstance().getToken()));
    }

    /** J5: a 503 opens the maintenance screen with the server's message; a resume reloads only once it is up. */
    @Test
    public void maintenanceScreenShowsTheMessageAndReloadsWhenTheServerIsBack() throws Exception {
        StandInServer server = AppHost.server(); // AppHost.server() itself ends maintenance
        server.setMaintenance(true);
        AppHost.placeDevice(27.7172, 85.3240);
        Intent next = AppHost.nextStarted(AppHost.launch(), 20000);
        assertEquals(MaintenanceModeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MaintenanceModeActivity> screen =
                Robolectric.buildActivity(MaintenanceModeActivity.class, next).setup();
        assertTrue(AppHost.texts(screen.get().getWindow().getDecorView())
                .contains("We are upgrading our systems. Please check back in a few minutes."));
        aWhileLater();

        int before = server.getRequestLog().size();
        screen.pause().resume();
        assertTrue(AppHost.pumpUntil(() -> server.getRequestLog().subList(before, server.getRequestLog().size())
                .stream().anyMatch(line -> line.endsWith(" 503")), 5000));
        aWhileLater();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        server.setMaintenance(false);
        screen.pause().resume();
        Intent reload = AppHost.nextStarted(screen.get(), 10000);

        assertEquals(SplashScreenActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(AppHost.requestsSince(before).contains("GET v2: 200"));
    }

    /**
     * The user comes back a while later: what the app started has ended (the finished splash's
     * location fallback, token requests). The screen's check runs off the main thread, where the
     * client's retry while a token request is in flight cannot post (no Looper).
     */
    private static void aWhileLater() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(AppHost.pumpUntil(() -> !FoodManduRestClient.tokenreqRunning, 10000));
    }

    /** E14: a signed-in user's "Later" on the order-rating prompt tells the backend. */
    @Test
    public void cancellingTheRatingPromptRecordsTheChoice() throws Exception {
        signIn("test.user@example.com", "secret123");
        int before = AppHost.server().getRequestLog().size();
        AppHost.reachMain();
        AppHost.pumpUntil(() -> dialogWith(RATING) != null, 10000);

        dialogWith(RATING).findViewById(R.id.txvClose).performClick();
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST v2:order/feedbackpromptchoice 200"), 5000);

        assertTrue(AppHost.requestsSince(before).contains("POST v2:order/feedbackpromptchoice 200"));
        assertEquals("9001", Prefs.getString("RATING_ID", ""));
    }

    /** A user session as a past sign-in left it: the stand-in's tokens, stored by the app's model. */
    private static void signIn(String email, String password) throws Exception {
        AppHost.server();
        RequestBody form = new FormBody.Builder().add("grant_type", "password").add("UserName", email)
                .add("Password", password).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://shop.example/webapi/token").post(form).build()).execute()) {
            JSONObject token = new JSONObject(response.body().string());
            new UserCredentials(token.getString("access_token"), token.getString("token_type"),
                    token.getInt("expires_in"), token.getString("refresh_token"), email, "",
                    new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss z", Locale.ENGLISH).format(new Date()), "").save();
        }
        Util.setLoginStatus(true);
    }

    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }
}

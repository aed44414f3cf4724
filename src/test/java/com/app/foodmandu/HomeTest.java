package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 3's jobs: the location chooser, the main screen and its home feed, app info, push. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** J3: the chooser names the current place, counts the restaurants serving it, and goes home. */
    @Test
    public void chooserSendsTheCurrentLocationToTheHomeScreen() throws Exception {
        AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);
        int before = AppHost.server().getRequestLog().size();
        Activity chooser = AppHost.start(AppHost.nextStarted(AppHost.launch(), 20000));
        AppHost.pumpUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("Durbar Marg, Riverton"), 5000);
        assertTrue(AppHost.requestsSince(before).contains("GET v2:vendor/servingrestaurantcount 200"));

        chooser.findViewById(R.id.id_goto_home).performClick();
        Activity main = AppHost.start(AppHost.nextStarted(chooser, 20000));

        assertTrue(main instanceof MainActivity);
        assertTrue(AppHost.requestsSince(before).contains("GET v2:general/homepagelayout 200"));
    }

    /** J16: the home feed lists the restaurants near the chosen location. */
    @Test
    public void homeFeedShowsNearbyRestaurants() throws Exception {
        Activity main = AppHost.reachMain();
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Copper Pot Kitchen"), 10000);

        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Copper Pot Kitchen"));
        assertTrue(texts.toString(), !texts.contains("Lakeside Grill"));
    }

    /** J6 and J4: at start the home screen asks for app info, and the device registers for push. */
    @Test
    public void mainScreenLoadsAppInfoAndRegistersForPush() throws Exception {
        int before = AppHost.server().getRequestLog().size();
        AppHost.reachMain();
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("GET v2:app/info 200")
                && AppHost.requestsSince(before).contains("POST v2:pushnotification/registerclient 200"), 10000);

        assertTrue(AppHost.requestsSince(before).contains("GET v2:app/info 200"));
        List<String> tokens = AppHost.server().getRegisteredPushTokens();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get(tokens.size() - 1));
    }
}

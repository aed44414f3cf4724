/*
 * Robolectric tests of app start: the device is placed at fixed coordinates, the launcher activity
 * is started, and the test waits for the splash to start its next screen. The server's request log
 * size is taken before launch, so only the requests made by this start are checked. Both tests
 * expect the location chooser as the next screen; one starts with no stored session, the other
 * with a guest session whose refresh token the server refuses.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.foodmandu.feature.splash.SplashPreferredLocationActivity;
import com.app.foodmandu.feature.splash.SplashScreenActivity;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** J1: the app starts from its launcher, gets an API session and reaches its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserGetsGuestTokenAndReachesLocationChooser() throws Exception {
        StandInServer server = AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);

        int before = server.getRequestLog().size();
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        // The assert below treats a null here as the splash having started no screen within the
        // 20000 given.
        Intent next = AppHost.nextStarted(splash, 20000);

        assertNotNull("the splash opened no screen", next);
        assertEquals(SplashPreferredLocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Util.getGuestLoginStatus());
        UserCredentials credentials = Util.getUserCredentials();
        assertNotNull(credentials);
        // Only the requests made after launch are searched, through the subList from the saved
        // size.
        assertTrue(server.getRequestLog().subList(before, server.getRequestLog().size())
                .contains("POST token 200"));
        Activity chooser = AppHost.start(next);
        assertNotNull(chooser.findViewById(R.id.id_selection_location));
    }

    @Test
    public void refusedRefreshTokenStartsANewGuestSession() throws Exception {
        StandInServer server = AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);
        // A guest whose stored refresh token the server no longer knows (invalid_grant).
        Util.setGuestLoginStatus(true);
        // The guest flag and these credentials are saved before launch, so the splash finds them
        // at start.
        new UserCredentials("stale-access", "bearer", 86400, "stale-refresh", "", "", "", "").save();
        int before = server.getRequestLog().size();

        Activity splash = AppHost.launch();
        Intent next = AppHost.nextStarted(splash, 20000);

        assertNotNull("the splash opened no screen", next);
        assertEquals(SplashPreferredLocationActivity.class.getName(), next.getComponent().getClassName());
        // A new session has replaced the stored refresh token.
        assertNotEquals("stale-refresh", Util.getUserCredentials().getRefreshToken());
        // containsAll checks that both the refused and the granted token request appear, though
        // not in which order.
        assertTrue(server.getRequestLog().subList(before, server.getRequestLog().size())
                .containsAll(java.util.List.of("POST token 400", "POST token 200")));
    }
}

package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CheckBox;

import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.util.LocationPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J3: the location chooser, from the launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    /** J3: the chooser names the current place, counts the restaurants serving it, and goes home. */
    @Test
    public void chooserSendsTheCurrentLocationToTheHomeScreen() throws Exception {
        int before = AppHost.server().getRequestLog().size();
        Activity chooser = openChooser();
        List<String> texts = AppHost.texts(chooser.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Durbar Marg, Riverton") && texts.contains("3 restaurants deliver here"));
        assertTrue(AppHost.requestsSince(before).contains("GET v2:vendor/servingrestaurantcount 200"));

        chooser.findViewById(R.id.id_goto_home).performClick();
        Activity main = AppHost.start(AppHost.nextStarted(chooser, 20000));

        assertTrue(main instanceof MainActivity);
        assertTrue(AppHost.requestsSince(before).contains("GET v2:general/homepagelayout 200"));
        assertEquals("27.7172", LocationPreference.pref_lat);
    }

    /**
     * "Decide later" opens the home screen with no delivery location ("0" coordinates). The device
     * is turned first: the chooser it destroys no longer gets location updates.
     */
    @Test
    public void decideLaterOpensHomeWithoutALocation() throws Exception {
        Activity before = openChooser();
        Activity chooser = AppHost.turn(before);
        LocationManager lm = (LocationManager) chooser.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(before));

        chooser.findViewById(R.id.id_decide_later).performClick();
        Activity main = AppHost.start(AppHost.nextStarted(chooser, 20000));

        assertTrue(main instanceof MainActivity);
        assertEquals("0", LocationPreference.pref_lat);
        assertEquals("0", LocationPreference.pref_lang);
        assertNull(LocationPreference.preferredAddress);
        assertNull(SavedAddressId.getAll());
    }

    /** With "do not ask me again" ticked, the next launch in the same city goes straight home. */
    @Test
    public void skippedChooserIsNotShownOnTheNextLaunch() throws Exception {
        Activity chooser = openChooser();
        ((CheckBox) chooser.findViewById(R.id.chkSkipAddress)).performClick();
        chooser.findViewById(R.id.id_goto_home).performClick();
        AppHost.start(AppHost.nextStarted(chooser, 20000));
        LocationPreference.resetAllPreferences(); // a new launch is a new process

        Intent next = AppHost.nextStarted(AppHost.launch(), 20000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("27.7172", LocationPreference.pref_lat);
        assertEquals("Durbar Marg, Riverton", LocationPreference.preferredAddress.getAddress1());
    }

    /** Runs the app from its launcher to the chooser, and waits for the current place and count. */
    private static Activity openChooser() throws ClassNotFoundException {
        AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);
        Activity chooser = AppHost.start(AppHost.nextStarted(AppHost.launch(), 20000));
        AppHost.pumpUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("Durbar Marg, Riverton")
                && AppHost.texts(chooser.getWindow().getDecorView()).contains("3 restaurants deliver here"), 5000);
        return chooser;
    }
}

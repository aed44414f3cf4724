package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.CheckBox;

import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.util.LocationPreference;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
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

    /** "Decide later" opens the home screen with no delivery location ("0" coordinates). */
    @Test
    public void decideLaterOpensHomeWithoutALocation() throws Exception {
        Activity chooser = openChooser();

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

    /** The device's geocoder: one answer for every Geocoder instance. */
    @Implements(Geocoder.class)
    public static class ShadowDeviceGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return addresses.subList(0, Math.min(max, addresses.size()));
        }
    }

    /**
     * Google Play services, which a device has and this machine lacks, answer the chooser's
     * location-settings check: satisfied when the device's GPS is on. zzbk is the SettingsApi
     * behind LocationServices.SettingsApi in play-services-location 17.0.0.
     */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class ShadowSettingsApi {
        @Implementation
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Status status = new Status(gps ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status,
                    new LocationSettingsStates(gps, gps, false, false, false, false)));
        }
    }
}

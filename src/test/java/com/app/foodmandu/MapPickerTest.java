/*
 * Walks the location chooser's map picker in one test. It launches with the server ready and the
 * device placed, opens the picker from the chooser's first location row, and waits for the map to
 * centre on the device. It then searches an unknown and a known place, drags the pin and primes
 * the geocoder's answer before pressing finish. Finally it hands the picker's result back to the
 * chooser and checks the chooser's new request and shown address. DeviceMaps exposes the map's
 * camera and drag, and AppHost.ShadowDeviceGeocoder supplies the addresses and records the lookup
 * thread.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.feature.splash.CustomLocationActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Locale;

/** J3: the chooser's map picker (CustomLocationActivity with DirectionMapFragment). */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {

    /** A place found by search, the pin moved, the address found there saved as the delivery location. */
    @Test
    public void pinMovedOnTheMapBecomesTheDeliveryLocation() throws Exception {
        AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);
        // The chooser is the activity the launched screen starts, awaited for up to 20000 ms.
        Activity chooser = AppHost.start(AppHost.nextStarted(AppHost.launch(), 20000));
        // The list is only clicked once it shows the device's address, so its rows are bound.
        AppHost.pumpUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("Durbar Marg, Riverton"), 5000);
        ((RecyclerView) chooser.findViewById(R.id.id_selection_location)).getChildAt(0).performClick();
        // Started for result: the same intent is passed back at receiveResult below, so it is
        // kept.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(CustomLocationActivity.class.getName(), pick.intent.getComponent().getClassName());

        AppCompatActivity picker = (AppCompatActivity) AppHost.start(pick.intent);
        Fragment chooserMap = picker.getSupportFragmentManager().findFragmentById(R.id.id_map_chooser);
        // Zoom 16 means the camera has already moved to the device, so reading its target below
        // does not see the default position.
        AppHost.pumpUntil(() -> DeviceMaps.latest() != null && DeviceMaps.latest().camera().zoom == 16, 5000);
        DeviceMaps.DeviceMap map = DeviceMaps.of(chooserMap.getChildFragmentManager().findFragmentById(R.id.cartMapWhere));
        // 27.7172 is the latitude given to placeDevice, compared within 1e-6.
        assertEquals(27.7172, map.camera().target.latitude, 1e-6);

        EditText search = (EditText) chooserMap.getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText("Nowhere Lane");
        // IME_ACTION_SEARCH stands for the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        // A query with no match leaves the camera where it was.
        assertEquals(27.7172, map.camera().target.latitude, 1e-6);
        search.setText("lazimpat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        // LatLng equality is exact, so the search result must match to the last digit.
        assertEquals(new LatLng(27.7215, 85.3206), map.camera().target);

        LatLng pin = new LatLng(27.7221, 85.3210);
        // The pin goes to a point other than the search result, so the saved latitude of 27.7221
        // checked below comes from the drag.
        map.drag(pin);
        Address there = new Address(Locale.US);
        there.setAddressLine(0, "Lazimpat Road 5, Riverton");
        // Set before the finish click, because the address lookup runs after it.
        AppHost.ShadowDeviceGeocoder.addresses = Collections.singletonList(there);
        picker.findViewById(R.id.finishButtonRectangle).performClick();
        AppHost.pumpUntil(picker::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The geocoder's network lookup keeps off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), AppHost.ShadowDeviceGeocoder.lookupThread);
        assertEquals(27.7221, shadowOf(picker).getResultIntent().getDoubleExtra("ext_lat", 0), 1e-6);

        // The log size taken now makes requestsSince count only what the chooser asks for after
        // the result arrives.
        int before = AppHost.server().getRequestLog().size();
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("GET v2:vendor/servingrestaurantcount 200"), 5000);
        // On failure the message lists the chooser's texts.
        assertTrue(AppHost.texts(chooser.getWindow().getDecorView()).toString(),
                AppHost.texts(chooser.getWindow().getDecorView()).contains("Lazimpat Road 5, Riverton"));
    }
}

/*
 * Drives the main screen through the AppHost helpers in two tests. The first waits for the home
 * feed to show one restaurant, checks that another is absent, taps the matching row and reads the
 * intent that the tap started. The second, as a guest, taps the Inbox tab, finds the login prompt
 * and presses its positive button, then expects the login fragment in the container. tabNamed
 * finds the Inbox tab by searching the bottom bar depth first for a clickable view carrying the
 * name.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J16: the main screen, its home feed and the bottom navigation's login gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** J16: the home feed lists the restaurants near the chosen location; a tap opens one. */
    @Test
    public void homeFeedShowsNearbyRestaurants() throws Exception {
        Activity main = AppHost.reachMain();
        // The wait's result is not asserted here; if it times out, the assertions below fail with
        // the screen's texts as their message.
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Copper Pot Kitchen"), 10000);

        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Copper Pot Kitchen"));
        // The absent name shows the feed is narrowed rather than listing every restaurant it
        // could.
        assertTrue(texts.toString(), !texts.contains("Lakeside Grill"));

        ViewGroup restaurants = main.findViewById(R.id.otherRestaurantsRecycler);
        // Only laid-out rows are children of the recycler, so the restaurant's row must be on
        // screen to be clicked.
        for (int i = 0; i < restaurants.getChildCount(); i++) {
            if (AppHost.texts(restaurants.getChildAt(i)).contains("Copper Pot Kitchen")) {
                restaurants.getChildAt(i).performClick();
            }
        }
        // This pops the first started intent; if the click started nothing it is null and the next
        // line throws.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantDetailActivityK.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("vendorId"));
    }

    /** A guest tapping Inbox is asked to log in; Login opens the login screen in the Account tab. */
    @Test
    public void inboxAsGuestLeadsToLoginInAccountTab() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppHost.reachMain();

        tabNamed(main.findViewById(R.id.bottomNavigationBar), "Inbox").performClick();
        AppHost.idle();
        // This is null when no alert dialog was shown, so idle() above must first let the click's
        // posted work run.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("Please log in to continue"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }

    /** The clickable tab below the bar whose texts include the name. */
    private static View tabNamed(View view, String name) {
        // The view is checked before its children, so the first clickable view in pre-order whose
        // texts include the name wins, even an outer container.
        if (view.isClickable() && AppHost.texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tab = tabNamed(((ViewGroup) view).getChildAt(i), name);
                if (tab != null) {
                    return tab;
                }
            }
        }
        // With no match the caller's performClick throws on null.
        return null;
    }
}

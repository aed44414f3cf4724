package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J22-J24: a restaurant opened from the home feed, its menu, and the search inside it. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {

    /** J22, J23: the restaurant's details, opening hours and menu by category. */
    @Test
    public void restaurantShowsDetailsAndMenu() throws Exception {
        Activity detail = AppHost.openRestaurant(AppHost.reachMain(), "Copper Pot Kitchen");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Dal Bhat Set"), 10000);
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Copper Pot Kitchen") && texts.contains("Min Order Rs. 300.00")
                && texts.contains("10% off on orders above Rs 1000") && texts.toString().contains(" : 00:00 - 24:00"));
        assertTrue(texts.toString(), texts.contains("Meals") && texts.contains("Drinks") && texts.contains("Rs. 350.00"));

        detail.findViewById(R.id.imgShare).performClick();
        android.content.Intent share = shadowOf(detail).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("https://app.example/r/101", share.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    /** J22: the location icon opens the map with the restaurant's marker at its place. */
    @Test
    public void locationShowsRestaurantOnMap() throws Exception {
        Activity detail = AppHost.openRestaurant(AppHost.reachMain(), "Copper Pot Kitchen");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Dal Bhat Set"), 10000);
        detail.findViewById(R.id.imgLocation).performClick();
        AppHost.start(shadowOf(detail).getNextStartedActivity());
        AppHost.pumpUntil(() -> !DeviceMaps.maps().isEmpty() && DeviceMaps.latest().markerTitled("Copper Pot Kitchen") != null, 5000);
        com.google.android.gms.maps.model.Marker marker = DeviceMaps.latest().markerTitled("Copper Pot Kitchen");
        assertTrue(marker != null && marker.getPosition().latitude == 27.715 && marker.getPosition().longitude == 85.312);
    }

    /** J24: the search inside the restaurant keeps the dishes whose name or text matches. */
    @Test
    public void searchKeepsMatchingDishes() throws Exception {
        Activity detail = AppHost.openRestaurant(AppHost.reachMain(), "Copper Pot Kitchen");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Dal Bhat Set"), 10000);
        detail.findViewById(R.id.imgRestaurantSearchCircle).performClick();
        Activity search = AppHost.start(shadowOf(detail).getNextStartedActivity());
        ((android.widget.TextView) search.findViewById(R.id.searchEditText)).setText("curry");
        AppHost.idle();
        List<String> texts = AppHost.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chicken Curry") && !texts.contains("Dal Bhat Set"));
    }
}

/*
 * Robolectric tests that walk the restaurant screen opened from the home feed. Each test reaches
 * the main screen through AppHost, opens a restaurant by its shown name and pumps until a known
 * dish name is among the screen's texts; only then is the menu there to check. The checks then
 * read the collected texts, the intents the screen starts, the markers on the latest map, or the
 * server's request log. The favourites helper at the end finds the restaurant's "My Favourites"
 * page among the detail screen's fragments.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailSearchActivity;
import com.app.foodmandu.feature.RestaurantDetail.menuList.RestaurantDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // Each message is the whole text list, so a failure shows what was on screen; the opening
        // hours are matched inside the joined list, so the label in front of " : " may vary.
        assertTrue(texts.toString(), texts.contains("Copper Pot Kitchen") && texts.contains("Min Order Rs. 300.00")
                && texts.contains("10% off on orders above Rs 1000") && texts.toString().contains(" : 00:00 - 24:00"));
        assertTrue(texts.toString(), texts.contains("Meals") && texts.contains("Drinks") && texts.contains("Rs. 350.00"));

        detail.findViewById(R.id.imgShare).performClick();
        // The share click starts a chooser, and the share intent itself rides in the chooser's
        // EXTRA_INTENT.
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
        // Robolectric only records a started intent, so the map screen has to be started by hand.
        AppHost.start(shadowOf(detail).getNextStartedActivity());
        // The list is checked for being non-empty before latest() is called on it.
        AppHost.pumpUntil(() -> !DeviceMaps.maps().isEmpty() && DeviceMaps.latest().markerTitled("Copper Pot Kitchen") != null, 5000);
        com.google.android.gms.maps.model.Marker marker = DeviceMaps.latest().markerTitled("Copper Pot Kitchen");
        // The coordinates are compared with == and no tolerance, so they must equal the
        // restaurant's data exactly.
        assertTrue(marker != null && marker.getPosition().latitude == 27.715 && marker.getPosition().longitude == 85.312);
    }

    /**
     * J24: the search inside the restaurant keeps the dishes whose name or text matches; turned,
     * the search screen is made again.
     */
    @Test
    public void searchKeepsMatchingDishes() throws Exception {
        Activity detail = AppHost.openRestaurant(AppHost.reachMain(), "Copper Pot Kitchen");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Dal Bhat Set"), 10000);
        detail.findViewById(R.id.imgRestaurantSearchCircle).performClick();
        // The controller is kept so that recreate() can be called on the same screen later.
        ActivityController<RestaurantDetailSearchActivity> controller = Robolectric.buildActivity(
                RestaurantDetailSearchActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible();
        Activity search = controller.get();
        ((android.widget.TextView) search.findViewById(R.id.searchEditText)).setText("curry");
        // The screen is idled so the filtering set off by the text change runs before the texts
        // are read.
        AppHost.idle();
        List<String> texts = AppHost.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Chicken Curry") && !texts.contains("Dal Bhat Set"));

        // Turned, the screen is made again without the menu it was handed once.
        Activity turned = controller.recreate().get();
        AppHost.idle();
        assertTrue(turned != search && !turned.isFinishing());
    }

    /** J22: a restaurant closed every day (closedDays in data.json) shows the closed notice. */
    @Test
    public void closedRestaurantShowsNotice() throws Exception {
        // This overload of reachMain is given coordinates, unlike the other tests, and this
        // restaurant is opened from the feed it reaches.
        Activity detail = AppHost.openRestaurant(AppHost.reachMain(28.21, 83.985), "Harbour Bakery");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Cinnamon Roll"), 10000);
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // The four leading spaces are part of the expected text, and the match is exact.
        assertTrue(texts.toString(), texts.contains("    Harbour Bakery is closed today."));
    }

    /** J23, J25: a dish's heart marks it; reopened, the restaurant lists it under My Favourites. */
    @Test
    public void favouriteDishListedInFavourites() throws Exception {
        // These steps run from a logged-in session through logIn, not reachMain.
        Activity main = AppHost.logIn();
        FragmentActivity detail = (FragmentActivity) AppHost.openRestaurant(main, "Copper Pot Kitchen");
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Dal Bhat Set"), 10000);
        // Switching to the Drinks tab shows the page that holds Masala Tea; its dish is then
        // awaited inside the view pager.
        AppHost.clickText(detail.findViewById(R.id.tabLayout), "Drinks");
        AppHost.pumpUntil(() -> AppHost.texts(detail.findViewById(R.id.viewPager)).contains("Masala Tea"), 5000);
        AppHost.clickText(detail.findViewById(R.id.viewPager), "Masala Tea");
        android.app.Dialog dialog = AppHost.dialog(detail, "cart_dialog");
        // The log size is taken before the heart is tapped, so only requests made after the tap
        // are searched.
        int before = AppHost.requestsSince(0).size();
        dialog.findViewById(R.id.img_fav).performClick();
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST v2:product/updateuserfavorite 200"), 10000);
        // Finishing the screen makes the second open build a new screen, one that loads its
        // favourites again.
        detail.finish();

        FragmentActivity again = (FragmentActivity) AppHost.openRestaurant(main, "Copper Pot Kitchen");
        // favourites() is null until the page's fragment exists, so it is tested before its texts
        // are read.
        AppHost.pumpUntil(() -> favourites(again) != null && AppHost.texts(favourites(again)).contains("Masala Tea"), 10000);
        List<String> texts = AppHost.texts(favourites(again));
        // Dal Bhat Set must be absent, so the page holds only the marked dish and not the whole
        // menu.
        assertTrue(texts.toString(), texts.contains("Masala Tea") && !texts.contains("Dal Bhat Set"));
    }

    /** The view of the restaurant's "My Favourites" page, once made. */
    private static android.view.View favourites(FragmentActivity detail) {
        // The page is matched by its title, "My Favourites"; if no fragment carries it, null comes
        // back, as may the view of one not yet made.
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof RestaurantDetailFragment && "My Favourites".equals(((RestaurantDetailFragment) f).getTitle())) {
                return f.getView();
            }
        }
        return null;
    }
}

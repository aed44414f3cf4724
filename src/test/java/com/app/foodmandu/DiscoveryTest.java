/*
 * Robolectric tests that start the app through AppHost and act as the user, with clicks, typed
 * text and taps on the recorded map. They check what is shown, which activity intents are started
 * and which requests appear in AppHost's request log. Screens load asynchronously, so each step
 * waits with AppHost.pumpUntil before reading. The tall screen qualifier lets RecyclerViews lay
 * out every row, which the row-reading helpers at the bottom depend on, since they see only
 * laid-out children.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.foodmandu.feature.HomeCategories.NearByRestaurantFragment;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.UniversalSearch.HostActivity;
import com.app.foodmandu.feature.UniversalSearch.UniversalSearchActivity;
import com.app.foodmandu.feature.splash.SplashPreferredLocationActivity;
import com.app.foodmandu.util.SliderLayout;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J17-J21: categories, the nearby map, search, favourites and the inbox (a tall screen shows whole lists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DiscoveryTest {

    /**
     * J17: a home category lists its nearby restaurants, sorted by distance or name; its slider
     * opens a restaurant; the address bar leads to the chooser.
     */
    @Test
    public void categoryListsItsRestaurantsSorted() throws Exception {
        Activity main = AppHost.reachMain();
        View screen = main.getWindow().getDecorView();
        // The home feed loads asynchronously, so this waits up to 10 seconds for the category
        // before clicking it.
        AppHost.pumpUntil(() -> AppHost.texts(screen).contains("Local Favourites"), 10000);
        AppHost.clickText(screen, "Local Favourites");
        AppHost.pumpUntil(() -> AppHost.texts(screen).contains("Copper Pot Kitchen"), 5000);

        // Each tapSort waits for the panel to close, so the rows read next come after the sort.
        tapSort(main, R.id.id_sort_by_distance);
        assertEquals(List.of("Dumpling House", "Copper Pot Kitchen"), restaurants(main.findViewById(R.id.recyclerView)));
        tapSort(main, R.id.id_sort_by_name);
        assertEquals(List.of("Copper Pot Kitchen", "Dumpling House"), restaurants(main.findViewById(R.id.recyclerView)));
        // The third choice puts Dumpling House first again.
        tapSort(main, R.id.id_sort_desc_body);
        assertEquals(List.of("Dumpling House", "Copper Pot Kitchen"), restaurants(main.findViewById(R.id.recyclerView)));

        // The slider lives in the listing fragment's view, not the activity's own layout.
        SliderLayout slider = listing(main).findViewById(R.id.home_slider);
        assertEquals(2, slider.getSlideCount());
        ViewPager pages = slider.getViewPager();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Clicks only the page whose left edge equals the pager's scroll offset, meaning the
            // page now on screen.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity removes the intent it returns, so the later call below sees only
        // the chooser.
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantDetailActivityK.class.getName(), shown.getComponent().getClassName());
        // Which of the two slides is on screen is not fixed, so either vendor id passes.
        assertTrue(List.of("101", "103").contains(shown.getStringExtra("vendorId")));

        tapSort(main, R.id.id_sort_address_change);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashPreferredLocationActivity.class.getName(), chooser.getComponent().getClassName());
    }

    /** J17: a home section's "See all" lists the restaurants of that section. */
    @Test
    public void seeMoreListsTheSectionsRestaurants() throws Exception {
        Activity main = AppHost.reachMain();
        View screen = main.getWindow().getDecorView();
        AppHost.pumpUntil(() -> main.findViewById(R.id.restaurantsRecycler3) != null, 10000);
        androidx.recyclerview.widget.RecyclerView section = main.findViewById(R.id.restaurantsRecycler3);
        // Scrolling to the last item makes the section bind the row that holds "See all".
        section.scrollToPosition(section.getAdapter().getItemCount() - 1);
        AppHost.pumpUntil(() -> AppHost.texts(section).contains("See all"), 5000);
        AppHost.clickText(section, "See all");
        AppHost.idle();
        // Waits for exactly three rows in the listing; the names are then checked without regard
        // to order.
        AppHost.pumpUntil(() -> ((ViewGroup) listing(main).findViewById(R.id.recyclerView)).getChildCount() == 3, 5000);
        List<String> names = restaurants(listing(main).findViewById(R.id.recyclerView));
        assertTrue(names.toString(), names.containsAll(List.of("Copper Pot Kitchen", "Dumpling House", "Blue Door Pizzeria")));
        assertTrue(AppHost.texts(listing(main)).contains("RESTAURANTS NEAR YOU"));
    }

    /** J18: the home feed's "On the map" shows a marker for each nearby restaurant; its window opens it. */
    @Test
    public void nearbyMapMarkerOpensRestaurant() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppHost.reachMain();
        AppHost.pumpUntil(() -> main.findViewById(R.id.layoutnear_btn) != null, 10000);
        main.findViewById(R.id.layoutnear_btn).performClick();
        AppHost.idle();
        Fragment nearby = main.getSupportFragmentManager().findFragmentByTag(NearByRestaurantFragment.TAG);
        AppHost.pumpUntil(() -> {
            // The map is found through the nearby fragment's child map fragment. It is null until
            // getMapAsync runs, and it stays empty until onMapReady, posted to the main looper,
            // has added markers.
            DeviceMaps.DeviceMap m = DeviceMaps.of(nearby.getChildFragmentManager().findFragmentById(R.id.map_nearbyRestaurants));
            return m != null && !m.markers().isEmpty();
        }, 5000);
        DeviceMaps.DeviceMap map = DeviceMaps.of(nearby.getChildFragmentManager().findFragmentById(R.id.map_nearbyRestaurants));

        Marker copperPot = map.markerTitled("Copper Pot Kitchen");
        // On failure, the message lists the markers that were added.
        assertNotNull(String.valueOf(map.markers()), copperPot);
        // The window opens only if the app's marker click listener does not consume the tap.
        map.tapMarker(copperPot);
        assertTrue(copperPot.isInfoWindowShown());
        // Fails if the window is not open, so the preceding assertion is repeated by the map
        // itself.
        map.tapInfoWindow(copperPot);

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantDetailActivityK.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("vendorId"));
    }

    /**
     * J19: a dish search from a fresh search screen lists the dishes by restaurant; reopened, the
     * screen is on restaurants, where typing suggests restaurants and categories and a search lists
     * the restaurants.
     */
    @Test
    public void searchFindsRestaurantsAndDishes() throws Exception {
        Activity main = AppHost.reachMain();
        // The request log size before any searching, so requestsSince counts only this test's
        // search traffic.
        int before = AppHost.server().getRequestLog().size();
        Activity dishHost = openSearch(main);
        // Choosing dishes on a fresh search screen.
        dishHost.findViewById(R.id.rdo_item).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.texts(dishHost.getWindow().getDecorView()).contains("Trending dishes"), 5000));
        ((EditText) dishHost.findViewById(R.id.searchEditText)).setText("momo");
        // search presses the keyboard's search key and starts the results activity that follows.
        Activity dishes = search(dishHost);
        assertTrue(AppHost.pumpUntil(() -> AppHost.texts(dishes.getWindow().getDecorView())
                .containsAll(List.of("Dumpling House", "Steamed Chicken Momo")), 5000));
        // Leaving the results; reopening search should then start on restaurants.
        dishes.onBackPressed();

        Activity host = openSearch(main);
        assertTrue(host.findViewById(R.id.rdo_vendor).isSelected() && !host.findViewById(R.id.rdo_item).isSelected());
        AppHost.pumpUntil(() -> AppHost.texts(host.getWindow().getDecorView()).contains("Local Favourites"), 5000);
        ((EditText) host.findViewById(R.id.searchEditText)).setText("pizz");
        AppHost.pumpUntil(() -> AppHost.texts(host.getWindow().getDecorView()).contains("Blue Door Pizzeria"), 5000);
        List<String> suggested = AppHost.texts(host.getWindow().getDecorView());
        // Typing "pizz" should show a restaurant and a category while the default content ("Local
        // Favourites") disappears.
        assertTrue(suggested.toString(), suggested.contains("Blue Door Pizzeria") && suggested.contains("Pizza & Grill")
                && !suggested.contains("Local Favourites"));

        Activity results = search(host);
        AppHost.pumpUntil(() -> AppHost.texts(results.getWindow().getDecorView()).contains("Blue Door Pizzeria"), 5000);
        // The results must not contain a restaurant that does not match "pizz".
        assertTrue(AppHost.texts(results.getWindow().getDecorView()).toString(),
                !AppHost.texts(results.getWindow().getDecorView()).contains("Copper Pot Kitchen"));
        // All four endpoints must appear with status 200 somewhere after the starting point; their
        // order is not checked.
        assertTrue(AppHost.requestsSince(before).toString(), AppHost.requestsSince(before).containsAll(List.of(
                "GET v2:vendor/autosuggest 200", "GET v2:product/initialautosuggestitems 200",
                "GET v2:vendor/getvendors1 200", "GET v2:product/searchinmultivendor 200")));
    }

    /** A keyword that matches no restaurant shows the empty state. */
    @Test
    public void searchWithoutMatchShowsNoRestaurants() throws Exception {
        Activity host = openSearch(AppHost.reachMain());
        ((EditText) host.findViewById(R.id.searchEditText)).setText("zebra steak");
        Activity results = search(host);
        // pumpUntil's result is ignored here, and the assertion below reports the screen's texts
        // if the empty state never appears.
        AppHost.pumpUntil(() -> AppHost.texts(results.getWindow().getDecorView()).contains("No restaurants found."), 5000);
        assertTrue(AppHost.texts(results.getWindow().getDecorView()).toString(),
                AppHost.texts(results.getWindow().getDecorView()).contains("No restaurants found."));
    }

    /**
     * J20: a heart in a category list marks a favourite on the stand-in; "My favourites" lists it
     * with the account's own (fetched after the log in), a second tap removes it.
     */
    @Test
    public void favouriteIsMarkedListedAndRemoved() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        View screen = main.getWindow().getDecorView();
        // Counted after logging in, so only the favourite updates below are compared.
        int before = AppHost.server().getRequestLog().size();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Home");
        AppHost.pumpUntil(() -> AppHost.texts(screen).contains("Local Favourites"), 10000);
        AppHost.clickText(screen, "Local Favourites");
        AppHost.pumpUntil(() -> AppHost.texts(screen).contains("Copper Pot Kitchen"), 5000);
        // Taps the heart in Copper Pot Kitchen's own row, found by its text.
        row(main.findViewById(R.id.recyclerView), "Copper Pot Kitchen").findViewById(R.id.img_fav).performClick();
        // Waits for the first favourite update to reach the server before moving to the account
        // screen.
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST v2:vendor/updateuserfavorite 200"), 5000);

        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Account");
        AppHost.idle();
        main.findViewById(R.id.txvFavorites).performClick();
        AppHost.idle();
        List<String> favourites = restaurants(main.findViewById(R.id.rcvFavorites));
        // The list must hold both the account's own favourite and the one just marked.
        assertTrue(favourites.toString(), favourites.containsAll(List.of("Blue Door Pizzeria", "Copper Pot Kitchen")));

        row(main.findViewById(R.id.rcvFavorites), "Copper Pot Kitchen").findViewById(R.id.img_fav).performClick();
        AppHost.idle();
        // The row is gone right after idle, without waiting for the server.
        assertTrue(!AppHost.texts(screen).contains("Copper Pot Kitchen"));
        // Exactly two favourite updates since the starting point: one to add and one to remove.
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).stream().filter("POST v2:vendor/updateuserfavorite 200"::equals).count() == 2, 5000);
    }

    /** A guest tapping a restaurant's heart is asked to log in. */
    @Test
    public void guestFavouriteAsksToLogIn() throws Exception {
        Activity main = AppHost.reachMain();
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Copper Pot Kitchen"), 10000);
        AppHost.clickText(main.findViewById(R.id.otherRestaurantsRecycler), "Copper Pot Kitchen");
        // Starts the detail activity from the intent the restaurant click produced.
        Activity detail = AppHost.start(shadowOf(main).getNextStartedActivity());
        AppHost.pumpUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Copper Pot Kitchen"), 10000);

        detail.findViewById(R.id.imgFav).performClick();
        AppHost.idle();
        // The most recent AlertDialog shown; it is null if no dialog appeared.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("Please log in to continue"));
    }

    /** J21: the inbox lists the user's messages, newest first; a message's link opens its restaurant. */
    @Test
    public void inboxListsMessagesAndOpensTheirLinks() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        View screen = main.getWindow().getDecorView();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Inbox");
        AppHost.pumpUntil(() -> AppHost.texts(screen).contains("Momo Monday"), 10000);
        List<String> texts = AppHost.texts(main.findViewById(R.id.reyclerView_notification));
        // A missing message gives indexOf -1, which breaks the ordering chain, so all three
        // messages must be present and in this order.
        assertTrue(texts.toString(), texts.indexOf("Momo Monday") < texts.indexOf("Craving pizza?")
                && texts.indexOf("Craving pizza?") < texts.indexOf("Order delivered"));

        // Clicking the message opens its linked restaurant rather than a message screen.
        AppHost.clickText(main.findViewById(R.id.reyclerView_notification), "Momo Monday");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantDetailActivityK.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("vendorId"));
    }

    /** The view of the screen shown over the home feed (the category listing). */
    private static View listing(Activity main) {
        // The fragment in R.id.container; this throws a NullPointerException when the container
        // holds none.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Opens the search screen from the home screen's search icon. */
    private static Activity openSearch(Activity main) throws ClassNotFoundException {
        // The search icon has the id imgBookmark; the test waits until the home screen has it.
        AppHost.pumpUntil(() -> main.findViewById(R.id.imgBookmark) != null, 10000);
        main.findViewById(R.id.imgBookmark).performClick();
        // Waits up to 5 seconds for the click's intent and checks it targets HostActivity before
        // starting it.
        Intent search = AppHost.nextStarted(main, 5000);
        assertEquals(HostActivity.class.getName(), search.getComponent().getClassName());
        return AppHost.start(search);
    }

    /** Presses the keyboard's search key on the search screen and opens the results. */
    private static Activity search(Activity host) throws ClassNotFoundException {
        ((EditText) host.findViewById(R.id.searchEditText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits up to 5 seconds for the results intent and checks it targets
        // UniversalSearchActivity.
        Intent results = AppHost.nextStarted(host, 5000);
        assertEquals(UniversalSearchActivity.class.getName(), results.getComponent().getClassName());
        return AppHost.start(results);
    }

    /** Opens the sort panel and taps one of its choices. */
    private static void tapSort(Activity main, int choice) {
        main.findViewById(R.id.id_sort_tool_toggle).performClick();
        // The choice is clicked only once the sort panel is showing.
        AppHost.pumpUntil(() -> main.findViewById(R.id.lyt_vendor_sort).getVisibility() == View.VISIBLE, 3000);
        main.findViewById(choice).performClick();
        // Returns only after the panel closes.
        AppHost.pumpUntil(() -> main.findViewById(R.id.lyt_vendor_sort).getVisibility() != View.VISIBLE, 3000);
    }

    /** The restaurant names of a list's rows, top to bottom. */
    private static List<String> restaurants(ViewGroup list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row must contain txt_resturant_name, or this throws.
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.txt_resturant_name)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the first laid-out row showing the name anywhere in its texts. If none does, an
     * AssertionError fails the test.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not in the list");
    }
}

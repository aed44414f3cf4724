/*
 * Lets the user search one restaurant's food menus inside a RestaurantDetailFragment set to search
 * mode. The restaurant comes from an intent extra, but the menu list is taken from the DataResult
 * singleton, which is cleared right after it is read. Entries of type "subCategory" are removed
 * before the list reaches the fragment. Each change to the search box text runs doSearch, or
 * resetFoodMenus when the box becomes empty. Leaving through back returns RESULT_OK and uses a
 * slide-down exit animation.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.RestaurantDetail.menuList.RestaurantDetailFragment;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.util.DataResult;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.constants.Constants;

import java.util.ArrayList;

public class RestaurantDetailSearchActivity extends BaseActivity {

    public static final String INTENT_FOOD_MENUS = "intent_food_menus";
    /**
     * Extra key for the Serializable Restaurant whose menu is searched.
     */
    public static final String INTENT_RESTAURANT = "intent_restaurant";

    /**
     * Comes from DataResult rather than the intent; it stays null when the intent has no extras.
     */
    private ArrayList<FoodMenu> foodMenus;
    private Restaurant restaurant;

    private RestaurantDetailFragment restaurantDetailFragmentSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupBackToolbar();
        setActionBarTitle("All Foods");
        showSearchBox();

        getArgs();

        // The fragment is built from getArgs results, so getArgs must run before this; the
        // description section is hidden in search mode.
        restaurantDetailFragmentSearch = new RestaurantDetailFragment()
                .setRestaurant(restaurant)
                .setFoodMenus(filterSubCategory())
                .setPageType(Constants.RES_DETAIL_TYPE_SEARCH)
                .hideDescriptionSection(true);
        openNoHistoryFragment(restaurantDetailFragmentSearch);

        getSearchBox().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the box restores the full filtered list instead of running a search for
                // an empty string.
                if (charSequence.length() > 0)
                    restaurantDetailFragmentSearch.doSearch(charSequence.toString());
                else
                    restaurantDetailFragmentSearch.resetFoodMenus();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getSearchBox().setOnEditorActionListener(new OnSearchActionListener());

        // The hint uses the restaurant's short name; with no restaurant, the hint is left
        // unchanged.
        if (restaurant != null)
            getSearchBox().setHint(String.format("Search items in %s", restaurant.getShortName()));
    }

    private void getArgs() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            restaurant = (Restaurant) bundle.getSerializable(INTENT_RESTAURANT);
            // An unchecked cast from the shared holder; resetData right after means a second read,
            // for example after the activity is recreated, finds nothing.
            foodMenus = (ArrayList<FoodMenu>) DataResult.getInstance().getData();
            DataResult.getInstance().resetData();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_restaurant_detail_search;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // Returns true so the home press is not handled a second time by super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is hidden again on every resume.
        hideShoppingCart();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every way of closing: the new screen does not move and this one slides down.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller always
        // gets RESULT_OK from a back press.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private class OnSearchActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search key only hides the keyboard, because results already update as
            // the user types; other actions return false and get the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils keyboardUtils = new KeyboardUtils(RestaurantDetailSearchActivity.this);
                keyboardUtils.hideSoftKeyboard(v);
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps entries whose food is non-null and whose type is not "subCategory" in any letter case;
     * for example, food types "item" and "SUBCATEGORY" plus one entry with no food give a
     * one-element list.
     */
    private ArrayList<FoodMenu> filterSubCategory(){

        ArrayList<FoodMenu> filteredFoodMenus = new ArrayList<>();
        if (foodMenus == null)
            return filteredFoodMenus;

        for (FoodMenu foodMenu:foodMenus) {
            if (foodMenu.getFood() != null && !foodMenu.getFood().getType().equalsIgnoreCase("subCategory")){
                filteredFoodMenus.add(foodMenu);
            }
        }
        return filteredFoodMenus;
    }
}

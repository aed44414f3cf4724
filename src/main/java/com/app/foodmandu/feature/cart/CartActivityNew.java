/*
 * Hosts the cart screens, reading its options from intent extras before the base setup runs. With
 * no restaurant id it shows the shopping-cart list; otherwise it shows the saved cart for that
 * restaurant. The isCartActionbar flag decides whether the home menu is shown and which exit
 * animation finish uses. Back presses, activity results with request code 1, and permission
 * results are routed to fragments looked up by tag. The coupon code lives on the activity behind a
 * getter and setter.
 */
package com.app.foodmandu.feature.cart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.cart.myBasket.ShoppingCartFragment;
import com.app.foodmandu.model.ShoppingCart;

import java.util.ArrayList;

public class CartActivityNew extends BaseActivity {

    /**
     * Consumed once in onCreate and cleared right away; resetSelectedRestaurant clears it too.
     */
    private String selectedRestaurant = "";
    private String couponCode = "";
    /**
     * Read from the "unaavailableItems" extra, spelled as shown; it defaults to an empty list.
     */
    private ArrayList<String> unavailableItems;
    private boolean explicitlyShowMenu;
    private boolean isCartActionbar;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cart_activity_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All extras are read into fields before super.onCreate, so they already hold values
        // during the base setup.
        Intent intent = getIntent();
        isCartActionbar = intent.getBooleanExtra("isCartActionbar",false);
        selectedRestaurant = intent.hasExtra("cartRestaurantid") ? intent.getStringExtra("cartRestaurantid") : "";
        unavailableItems = intent.hasExtra("unaavailableItems") ? intent.getStringArrayListExtra("unaavailableItems")
                : new ArrayList<String>();
        explicitlyShowMenu = intent.getBooleanExtra("SHOW_MENU_EXPLICITLY", false);


        super.onCreate(savedInstanceState);
        // The light status bar flag exists from API 23 (M) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        lockDrawer();
        if (isCartActionbar){
            showHomeMenu();
        }
        // An empty id, whether missing or passed empty, selects the shopping-cart list.
        if (selectedRestaurant.isEmpty())
            openNoHistoryFragment(ShoppingCartFragment.newInstance(isCartActionbar));
        else {
            String restId = selectedRestaurant;
            selectedRestaurant = "";
            if (isCartActionbar){
                hideHomeMenu();
            }else {
                lockDrawer();
                if (explicitlyShowMenu) {
                    showHomeMenu();
                }
            }

            // If no saved cart matches the id, no fragment is opened at all.
            if (ShoppingCart.findByRestaurantId(restId)!=null){

                openNoHistoryFragment(CartFragmentNew.newInstance(ShoppingCart.findByRestaurantId(restId).getId()+"",
                        restId, unavailableItems));
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume: transparent toolbar alpha, a white background, and the search
        // and cart icons hidden.
        setToolbarAlpha(0);
        mToolbar.setBackgroundColor(Color.WHITE);
        hideSearchOption();
        hideShoppingCart();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes straight to the fragment tagged as the direction map.
        if (requestCode == 1)
            getSupportFragmentManager().
                    findFragmentByTag(DirectionMapFragment.TAG)
                    .onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Branch order matters: both cart fragments present, then the map on top, then a single
        // back-stack entry, then the default.
        if (getSupportFragmentManager().findFragmentByTag(CartFragmentNew.TAG)!= null
                && getSupportFragmentManager().findFragmentByTag(ShoppingCartFragment.class.getSimpleName()) != null)
            super.onBackPressed();
        else if (getSupportFragmentManager().findFragmentByTag(DirectionMapFragment.TAG)
                != null) {
            // After popping the map, the delivery fragment is resumed by hand so it refreshes.
            super.onBackPressed();
            getSupportFragmentManager()
                    .findFragmentByTag(CartDeliverToFragment.class.getSimpleName()).onResume();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            super.onBackPressed();
            // After the pop, a CartFragmentNew that is the shopping cart gets the home menu back
            // only when opened from the action bar, and hidden otherwise.
            boolean isMyCart = ((CartFragmentNew) getSupportFragmentManager().findFragmentByTag(
                    CartFragmentNew.class.getSimpleName())).isShoppingCart();
            if (isMyCart && isCartActionbar){
                showHomeMenu();
            }else if (isMyCart && !isCartActionbar){
                hideHomeMenu();
            }


        } else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Action-bar launches slide down on exit; others slide out to the right.
        if (isCartActionbar) {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
        } else {
            overridePendingTransition(R.anim.slide_in_right_10, R.anim.slide_out_right);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same fragment-aware back rules.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results go to the map fragment while it exists, else to the default handling.
        DirectionMapFragment directionMapFragment = (DirectionMapFragment)
                getSupportFragmentManager().
                        findFragmentByTag(DirectionMapFragment.TAG);

        if (directionMapFragment != null)
            directionMapFragment.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void resetSelectedRestaurant() {
        this.selectedRestaurant = "";
    }

}

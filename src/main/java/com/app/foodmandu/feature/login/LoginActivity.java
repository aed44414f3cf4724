/*
 * Screen that hosts the login flow. onCreate picks the first fragment from the intent extras and
 * opens it with openNoHistoryFragment, then locks the drawer, and onResume hides the search and
 * cart actions.
 */
package com.app.foodmandu.feature.login;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.signup.SignupFragment;
import com.app.foodmandu.model.Restaurant;

public class LoginActivity extends BaseActivity {

    /**
     * An intent carrying this key opens the sign-up fragment instead of login.
     */
    private static final String INTENT_APPINTRO = "intent_from_appIntro";
    private final static String TAG = "LoginActivity";
    public static final String INTENT_ISFROMCART = "intent_is_fromcart";
    public static final String INTENT_RESTAURANT = "intent_restaurant";
    public static final String INTENT_ORDERTYPE = "intent_order_type";

    public static final String INTENT_IS_FROM_ORDER_HISTORY = "intent_is_from_order_history";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists from API 23 (M), and older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Bundle bundle=getIntent().getExtras();
        // Extras are checked in a fixed order (cart, then order history, then app intro), so an
        // intent with both the cart and order-history keys takes the cart branch, and one with
        // none of them opens plain login.
        if ( bundle !=null) {
            if(bundle.containsKey(INTENT_ISFROMCART)) {
                // Restaurant and order type are read only in this branch, and a missing one
                // arrives as null.
                openNoHistoryFragment(LoginFragment.newInstance(bundle.getBoolean(INTENT_ISFROMCART), (Restaurant) bundle.getSerializable(INTENT_RESTAURANT),(OrderType) bundle.getSerializable(INTENT_ORDERTYPE)));

            }else if(bundle.containsKey(INTENT_IS_FROM_ORDER_HISTORY)) {
                openNoHistoryFragment(LoginFragment.newInstance(INTENT_IS_FROM_ORDER_HISTORY,bundle.getBoolean(INTENT_IS_FROM_ORDER_HISTORY)));
            }
            else if(bundle.containsKey(INTENT_APPINTRO)){
               // The " " default is used when the key is present but maps to null.
               openNoHistoryFragment(SignupFragment.newInstance(bundle.getString(INTENT_APPINTRO," ")));
            }else{
                openNoHistoryFragment(LoginFragment.newInstance());
            }


        } else {
            openNoHistoryFragment(LoginFragment.newInstance());
        }
        lockDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
           // Home acts as back, and the item is still passed on to the base class.
           onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSearchOption();
        hideShoppingCart();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so closing uses the no_change animation for both enter and
        // exit instead of the default transition.
        overridePendingTransition(R.anim.no_change,R.anim.no_change);
    }
}

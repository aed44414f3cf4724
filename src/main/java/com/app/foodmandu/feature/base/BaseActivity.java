/*
 * Base activity that inflates a layout chosen by the subclass, wires the shared toolbar's views to
 * itself as click handler, and sends toolbar taps either to cart navigation or to listeners that
 * subclasses register through the show methods. onCreate must set the content view before
 * initViews, because the toolbar views are looked up in that layout. onResume refreshes the cart
 * icon from the stored Food rows. The navigation helpers check the network first, then start the
 * cart, login, order history or search screens. onActivityResult reacts to the returned request
 * codes by restarting at MainActivity or by retrying the cart after login, and a successful guest
 * login clears stored user data and restarts the task at MainActivity.
 */
package com.app.foodmandu.feature.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.foodmandu.GodFatherActivity;
import com.app.foodmandu.R;
import com.app.foodmandu.SimpleRVAdapter;
import com.app.foodmandu.feature.HomeCategories.CategoryDetailActivity;
import com.app.foodmandu.feature.UniversalSearch.HostActivity;
import com.app.foodmandu.feature.analytics.FirebaseAnalyticsHelper;
import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.feedback.FeedbackActivity;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.feature.orderHistory.orderHistoryList.OrderHistoryActivity;
import com.app.foodmandu.model.AppInfo;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.listener.CategoryItem;
import com.app.foodmandu.model.listener.GuestLoginHttpListener;
import com.app.foodmandu.model.listener.ToolbarClickListener;
import com.app.foodmandu.model.listener.ToolbarIconClickListener;
import com.app.foodmandu.util.ClearableEditText;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.routes.Routes;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Base Activity used for all activities.
 * It contains the shared toolbar handling, cart and order history navigation,
 * and guest login handling.
 */
public abstract class BaseActivity extends GodFatherActivity implements View.OnClickListener,
        FacebookCallback<LoginResult>,
        GuestLoginHttpListener,
        SimpleRVAdapter.ShortCutClickListener {

    /**
     * Request code that onActivityResult handles like the order history and feedback codes: with
     * RESULT_OK it finishes this activity and opens MainActivity.
     */
    public static final int INTENT_CODE = 1122;
    public static final int UNI_TO_HOME = 1001;
    /**
     * Request code passed by both navigeteToHostActivity overloads when they open the search host
     * screen.
     */
    public static final int CAT_TO_HOST = 1002;

    protected static final String OPEN_FEEDBACK_FRAGMENT = "open feedback fragment";
    /**
     * Cart icon in the toolbar. setCartBadge swaps its drawable, and a tap on it calls
     * navigatToCart(true).
     */
    protected ImageView cartEnhancedTextView, mSearchTextView;
    protected ClearableEditText searchEditText;
    protected Toolbar mToolbar;
    protected TextView actionBarTitle, txtActionText;
    /**
     * Reloaded from Food.getAll() on each updateCartBadge call; only its size is used, to pick the
     * cart drawable.
     */
    protected List<Food> mCartFoodList;
    /**
     * Application context captured in onCreate and used for the guest login error dialog.
     */
    private Context mContext;
    /**
     * First stored AppInfo entry, if any
     */
    private AppInfo appinfo = null;
    AlertDialog alert;
    /**
     * Set by hideShoppingCart and never cleared in this class; while it is true, updateCartBadge
     * leaves the hidden icon alone.
     */
    private boolean isShoppingCartHidden;
    private ImageView feedbackOrderImg, imgSecondToolItem;
    /**
     * Stays null until showToolbarIcon runs. onClick calls it with no null check, so
     * showToolbarIcon must come before the feedback icon can be tapped.
     */
    private ToolbarIconClickListener mToolbarIconClickListener;
    /**
     * Shared by the text action and the second icon. Whichever of showTextMenu or
     * showSecondToolbarIcon ran last handles taps on both views.
     */
    private ToolbarClickListener toolbarClickListener;
    private FirebaseAnalyticsHelper analyticsHelper;
    /**
     * Holds the flag from the last navigatToCart call, so the retry after login (request 555)
     * reuses the same animation choice.
     */
    private boolean isCartFromActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds the toolbar and cart button in it.
        setContentView(getLayoutResource());
        mContext = getApplicationContext();
        initViews();
        // Only the first AppInfo row is kept; if the list is empty, appinfo stays null.
        List<AppInfo> mAppInfoList = AppInfo.getAll();
        if (mAppInfoList.size() > 0) {
            appinfo = mAppInfoList.get(0);
        }
        // Created here, and sendScreenName recreates it if it is null when called.
        analyticsHelper = new FirebaseAnalyticsHelper(this);
    }

    /**
     * The returned layout must contain toolbar_actionbar with a cartEnahncedButton child, since
     * initViews uses both without null checks.
     */
    protected abstract int getLayoutResource();

    @Override
    public void onClick(View v) {
        // Views are matched by id. An id with no case here, such as the search button that
        // initViews registers, produces no action in this method.
        switch (v.getId()) {
            // true selects the slide-up animation in navigatToCart.
            case R.id.cartEnahncedButton:
                navigatToCart(true);
                break;

            case R.id.txtActionText:
                toolbarClickListener.onTextClicked(v);
                break;
            case R.id.img_feedback_order:
                mToolbarIconClickListener.onClicked(v);
                break;

            case R.id.imgSecondToolItem:
                toolbarClickListener.onIconClicked(v);
                break;


        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }

    @Override
    public void setGuestLoginStatus(int status_code, String msg) {
        // Only status 200 counts as success; any other code, including non-HTTP values, goes to
        // the error dialog with msg.
        if (status_code == 200) {
            // Stored user rows and the logout-related location preferences are cleared before the
            // cart badge is refreshed and MainActivity is restarted.
            UserInfo.deleteAll();
            LocationPreference.resetLogoutPreferences();

            updateAll();
            Intent i = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes
            // its only activity and Back cannot return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overrideTransition();
        } else {
            Util.errorsDialog(mContext, msg);
        }

    }

    @Override
    public void onServiceUnavailable(@Nullable String message) {
        // Does the same as navigateToMaintenanceMode, passing this activity and the server message
        // to Routes.
        Routes.INSTANCE.navigateToMaintenanceMode(BaseActivity.this,message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The first three request codes get the same handling on RESULT_OK: finish this screen and
        // open MainActivity. For example, a login started from navigateToOrderHistory returns
        // OrderHistoryActivity.REQUEST_CODE and lands on home.
        if (requestCode == INTENT_CODE && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overrideTransition();
        } else if (requestCode == OrderHistoryActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overrideTransition();
        } else if (requestCode == FeedbackActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overrideTransition();
        } else if (requestCode == 555 && resultCode == RESULT_OK) {
            navigatToCart(isCartFromActionBar);
        }

        // super runs after the local handling, for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Returns true when a connection exists. Otherwise it shows the network error message and
     * returns false, so callers can simply skip their work.
     */
    protected boolean isNetworkAvailable() {
        if (Util.isNetworkAvailable(this)) {
            return true;
        } else {
            Util.networkErrorMessage(this);
            return false;
        }
    }

    class SideMenuClickListner implements View.OnClickListener {

        public SideMenuClickListner() {
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Every toolbar child is looked up inside mToolbar. The cart button is used without a check,
     * while search, feedback, text action and second icon are each optional and null-checked.
     */
    private void initViews() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        actionBarTitle = mToolbar.findViewById(R.id.txt_title);
        searchEditText = mToolbar.findViewById(R.id.searchEditText);
        mSearchTextView = mToolbar.findViewById(R.id.searchEnahncedButton);
        feedbackOrderImg = mToolbar.findViewById(R.id.img_feedback_order);
        txtActionText = mToolbar.findViewById(R.id.txtActionText);
        imgSecondToolItem = mToolbar.findViewById(R.id.imgSecondToolItem);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // Elevation 0 drops the action bar shadow.
            getSupportActionBar().setElevation(0);
        }
        cartEnhancedTextView = mToolbar.findViewById(R.id.cartEnahncedButton);
        cartEnhancedTextView.setOnClickListener(this);
        if (mSearchTextView != null) {
            mSearchTextView.setOnClickListener(this);
        }

        if (feedbackOrderImg != null) {
            feedbackOrderImg.setOnClickListener(this);
        }
        if (txtActionText != null) {
            txtActionText.setOnClickListener(this);
        }
        if (imgSecondToolItem != null) {
            imgSecondToolItem.setOnClickListener(this);
        }
    }

    /**
     * Looks the toolbar up again and reinstalls it as the action bar. requireNonNull throws
     * NullPointerException if no support action bar exists.
     */
    protected void setupBackToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if (toolbar.getNavigationIcon() != null) {
            // The up arrow appears only after setDisplayHomeAsUpEnabled(true), so it is tinted
            // with primary_color after that call; the null check covers the case where no icon
            // exists.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        }

    }

    public ClearableEditText getSearchBox() {
        return searchEditText;
    }

    /**
     * A null list skips the update, and a hidden cart skips setCartBadge, so the icon keeps
     * whatever drawable it last had.
     */
    public void updateCartBadge() {
        mCartFoodList = Food.getAll();
        if (mCartFoodList != null) {
            if (!isShoppingCartHidden)
                setCartBadge(mCartFoodList.size());
        }
    }

    /**
     * Acts only while the search box is GONE. It shows the box in place of the search button and
     * the title, and it asks the window to keep the soft keyboard hidden.
     */
    public void showSearchBox() {
        KeyboardUtils keyboardUtils = new KeyboardUtils(this);
        if (searchEditText.getVisibility() == View.GONE) {
            searchEditText.setVisibility(View.VISIBLE);
            mSearchTextView.setVisibility(View.GONE);
            actionBarTitle.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Call this when there is fragment transaction.
     * This does not add the transaction to back stack.
     *
     * @param fragment fragment to openNoHistoryFragment
     */
    public void openNoHistoryFragment(Fragment fragment) {
        // Resets the toolbar background to fully opaque before every fragment swap, so a faded
        // toolbar does not carry over. The same happens in the other two fragment openers.
        setToolbarAlpha(255);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The class's simple name becomes the fragment tag, so opening two fragments of the same
        // class gives them the same tag.
        fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Plain commit() throws IllegalStateException if called after the activity has saved its
        // state. The tagged overload and openFragment use commitAllowingStateLoss instead.
        fragmentTransaction.commit();
    }

    /**
     * Call this when there is fragment transaction.
     * This does not add the transaction to back stack.
     *
     * @param fragment fragment to openNoHistoryFragment
     */
    public void openNoHistoryFragment(Fragment fragment, String tag) {
        setToolbarAlpha(255);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The value is a Drawable alpha from 0 (transparent) to 255 (opaque), and the toolbar must
     * have a background drawable.
     */
    public void setToolbarAlpha(int fraction) {
        mToolbar.getBackground().setAlpha(fraction);
    }

    /**
     * Call this when there is fragment transaction.
     * This method adds the transaction to back stack.
     *
     * @param fragment fragment to open
     */
    public void openFragment(Fragment fragment) {
        setToolbarAlpha(255);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, fragment.getClass()
                .getSimpleName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onShortCutClicked(long categoryId) {
        // An unknown category id does nothing. A known one looks the item up again for its title
        // and its icon, and opens CategoryDetailActivity as a fragment through openFragment.
        if (CategoryItem.getById(categoryId) != null) {
            CategoryDetailActivity categoryDetailFragment = new CategoryDetailActivity();
            Bundle bundle = new Bundle();
            bundle.putString("homeCategoryTitle", CategoryItem.getById(categoryId)
                    .getTitle());
            bundle.putLong("categoryId", categoryId);
            bundle.putString("categoryicon", CategoryItem.getById(categoryId)
                    .getIcon());
            categoryDetailFragment.setArguments(bundle);//sent id and show single category items list
            openFragment(categoryDetailFragment);
        }
    }

    /**
     * Picks only between two drawables and shows no count. For example, 3 items gives
     * ic_cart_bpresent_red, and 0 or a negative value gives ic_cart_absent_sblack_red.
     */
    public void setCartBadge(int cartSize) {
        if (cartSize > 0) {
            cartEnhancedTextView.setImageResource(R.drawable.ic_cart_bpresent_red);
        } else {
            cartEnhancedTextView.setImageResource(R.drawable.ic_cart_absent_sblack_red);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * The title is always made visible and cleared first. A non-null title is upper-cased with the
     * default locale, so "menu" becomes "MENU", and a null title leaves a visible, empty title.
     */
    public void setActionBarTitle(String title) {
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText("");
        if (title != null) {
            actionBarTitle.setText(title.toUpperCase());
            actionBarTitle.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Same as setActionBarTitle, but the title's case is left as given.
     */
    public void setActionBarTitleLowerCase(String title) {
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText("");
        if (title != null) {
            actionBarTitle.setText(title);
            actionBarTitle.setTypeface(null, Typeface.BOLD);
        }
    }

    public String getActionBarTitle() {
        return actionBarTitle.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart icon on every return to the screen, so changes made in other
        // activities show up.
        updateAll();
    }

    public void hideSearchOption() {
        if (mSearchTextView != null) {
            mSearchTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the cart view is missing. Otherwise it hides the icon and sets the flag that
     * stops later badge updates.
     */
    public void hideShoppingCart() {
        if (cartEnhancedTextView != null) {
            isShoppingCartHidden = true;
            cartEnhancedTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is stored even when the feedback view does not exist, and the icon is only
     * shown if that view exists.
     */
    public void showToolbarIcon(@DrawableRes int iconResource, ToolbarIconClickListener clickListener) {
        this.mToolbarIconClickListener = clickListener;
        if (feedbackOrderImg != null) {
            feedbackOrderImg.setImageResource(iconResource);
            feedbackOrderImg.setVisibility(View.VISIBLE);
        }

    }

    public void showSecondToolbarIcon(@DrawableRes int iconResource, ToolbarClickListener clickListener, boolean hideToolBar) {
        this.toolbarClickListener = clickListener;
        if (imgSecondToolItem != null) {
            imgSecondToolItem.setImageResource(iconResource);
            imgSecondToolItem.setVisibility(View.VISIBLE);
        }
        // hideToolBar hides the feedback icon and the text action.
        if (hideToolBar) {
            if (feedbackOrderImg != null) {
                feedbackOrderImg.setVisibility(View.GONE);
            }
        }
        if (hideToolBar) {
            txtActionText.setMinWidth(0);
            txtActionText.setVisibility(View.GONE);
            // The cast requires the second icon's parent to be a RelativeLayout. ALIGN_PARENT_END
            // then moves the icon to the end edge, into the space the hidden text action leaves.
            RelativeLayout.LayoutParams secondToolbarParams = (RelativeLayout.LayoutParams) imgSecondToolItem.getLayoutParams(); // Works with RelativeLayout
            secondToolbarParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            imgSecondToolItem.setLayoutParams(secondToolbarParams);
        }
    }

    public void setSecondToolbarIcon(@DrawableRes int iconResource) {
        if (imgSecondToolItem != null) {
            imgSecondToolItem.setImageResource(iconResource);
        }
    }

    public void hideSecondToolbarIcon() {
        if (imgSecondToolItem != null) {
            imgSecondToolItem.setVisibility(View.GONE);
        }
    }

    /**
     * dimension is a dimen resource id, converted to pixels and applied to both width and height.
     * Returning this lets a caller chain it, for example
     * setToolbarIconSize(id).showToolbarIcon(icon, listener).
     */
    public BaseActivity setToolbarIconSize(int dimension) {
        if (feedbackOrderImg != null) {
            RelativeLayout.LayoutParams feedbackParams = (RelativeLayout.LayoutParams) feedbackOrderImg.getLayoutParams(); // Works with RelativeLayout
            feedbackParams.width = getResources().getDimensionPixelSize(dimension);
            feedbackParams.height = getResources().getDimensionPixelSize(dimension);
            feedbackOrderImg.setLayoutParams(feedbackParams);
        }
        return this;
    }

    public void hideToolbarIcon() {
        if (feedbackOrderImg != null) {
            feedbackOrderImg.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the shared toolbarClickListener, so a listener set earlier by showSecondToolbarIcon
     * no longer receives second-icon taps. txtActionText must exist here.
     */
    public void showTextMenu(String text, ToolbarClickListener toolbarClickListener) {
        this.toolbarClickListener = toolbarClickListener;
        txtActionText.setText(text);
        txtActionText.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a network. From any screen other than the cart it opens the cart.
     * Inside the cart it only prompts for login, with request 555, when the user is logged out.
     */
    public void navigatToCart(boolean isCartFromActionBar) {
        if (isNetworkAvailable()) {
            this.isCartFromActionBar = isCartFromActionBar;
            if (!(BaseActivity.this instanceof CartActivityNew)) {
                Intent mIntent = new Intent(this, CartActivityNew.class);
                // CLEAR_TOP brings an existing CartActivityNew to the front and closes any
                // activities above it, instead of stacking another copy.
                mIntent.putExtra("isCartActionbar", isCartFromActionBar).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                // Taps on the action bar cart slide up from the bottom; other callers get the
                // shared left-slide transition.
                if (isCartFromActionBar) {
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
                } else {
                    overrideTransition();
                }
            } else {
                if (!Util.getLoginStatus()) {
                    Toast.makeText(this, "Please login to continue", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), 555);
                    overrideTransition();
                }
            }

        }
    }

    /**
     * Same flow as the one-argument overload, and also passes the restaurant id to the cart as
     * "cartRestaurantid".
     */
    public void navigatToCart(String resId, boolean isCartFromActionBar) {
        if (isNetworkAvailable()) {
            this.isCartFromActionBar = isCartFromActionBar;
            if (!(BaseActivity.this instanceof CartActivityNew)) {
                Intent mIntent = new Intent(this, CartActivityNew.class);
                mIntent.putExtra("isCartActionbar", isCartFromActionBar).putExtra("cartRestaurantid", resId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                if (isCartFromActionBar) {
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
                } else {
                    overrideTransition();
                }
            } else {
                if (!Util.getLoginStatus()) {
                    Toast.makeText(this, "Please login to continue", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), 555);
                    overrideTransition();
                }
            }

        }
    }

    /**
     * Needs a network. A logged-out user (unless already on the login screen) is sent to login
     * with the order-history request code. A logged-in user not already on order history is sent
     * there. Any other case does nothing.
     */
    protected void navigateToOrderHistory() {
        if (isNetworkAvailable()) {
            if (!Util.getLoginStatus() && !(this instanceof LoginActivity)) {
                showLoginContinueToast();
                startActivityForResult(new Intent(this, LoginActivity.class)
                        .putExtra("intent_is_from_order_history", true), OrderHistoryActivity.REQUEST_CODE);
                overrideTransition();
            } else if (!(this instanceof OrderHistoryActivity) && Util.getLoginStatus()) {
                startActivity(new Intent(this, OrderHistoryActivity.class));
                overrideTransition();
            }
        }
    }

    private void showLoginContinueToast() {
        Toast.makeText(this, getString(R.string.txtPleaseLogin), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared slide-from-left transition used after most startActivity calls in this class.
     */
    private void overrideTransition() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left_10);
    }

    /**
     * An empty keyword is left out of the intent rather than sent as "". The vendor flag is always
     * sent. CAT_TO_HOST has no branch in this class's onActivityResult.
     */
    public void navigeteToHostActivity(String keyword, boolean isVendor) {
        Intent intent = new Intent(this, HostActivity.class);
        if (!keyword.isEmpty()) {
            intent.putExtra("intent_search_keyword", keyword);
        }
        intent.putExtra("intent_is_vendor", isVendor);
        startActivityForResult(intent, CAT_TO_HOST);
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
    }

    /**
     * Same as the overload above, but without the vendor flag extra.
     */
    public void navigeteToHostActivity(String keyword) {
        Intent intent = new Intent(this, HostActivity.class);
        if (!keyword.isEmpty()) {
            intent.putExtra("intent_search_keyword", keyword);
        }
        startActivityForResult(intent, CAT_TO_HOST);
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
    }

    protected void navigateToMaintenanceMode(String message) {
        Routes.INSTANCE.navigateToMaintenanceMode(BaseActivity.this, message);
    }

    /**
     * Right now this only refreshes the cart icon; it is called from onResume and after guest
     * login.
     */
    public void updateAll() {
        updateCartBadge();
    }

    /**
     * Turns on the tinted back arrow through setupBackToolbar; unlockDrawer below turns it off
     * again.
     */
    public void lockDrawer() {
        setupBackToolbar();
    }

    public void unlockDrawer() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void showHomeMenu() {
        if (mToolbar != null) {
            if (getSupportActionBar() != null) {
                // Passing 0 makes the action bar use the theme's default up indicator again.
                getSupportActionBar().setHomeAsUpIndicator(0);
            }
        }
    }

    public void hideHomeMenu() {
        if (mToolbar != null) {
            // The layout must contain toolbar_menu inside the toolbar, because the found view is
            // used without a null check.
            mToolbar.findViewById(R.id.toolbar_menu).setVisibility(View.GONE);
        }
    }

    /**
     * Creates the analytics helper lazily if it is null, then reports the screen name through it.
     */
    protected void sendScreenName(String screenName) {
        if (analyticsHelper == null) {
            analyticsHelper = new FirebaseAnalyticsHelper(this);
        }
        analyticsHelper.sendScreenName(screenName);
    }
}

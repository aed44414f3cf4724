/*
 * Shared base for the app's MVP fragments. On creation it captures the host activity's fragment
 * manager, posts the user's primary-address detail on the event bus, and builds an analytics
 * helper. Subclasses reuse its helpers for loading and message dialogs, which go to Util with the
 * fragment's context. Other helpers check login and open the cart, order history, restaurant
 * detail and web views, several of them only after a network check. One dialog field is shared by
 * the session-timeout and signup-success dialogs, so a new dialog replaces any that is showing.
 */
package com.app.foodmandu.feature.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.AddressWhich;
import com.app.foodmandu.enums.MenuType;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.analytics.FirebaseAnalyticsHelper;
import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.http.ProfileHttpService;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.feature.login.LoginFragment;
import com.app.foodmandu.feature.orderHistory.orderHistoryList.OrderHistoryFragment;
import com.app.foodmandu.feature.shared.base.BaseView;
import com.app.foodmandu.feature.webview.WebViewActivity;
import com.app.foodmandu.model.LoginType;
import com.app.foodmandu.model.UserDetail;
import com.app.foodmandu.model.event.DetailNavEvent;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.libs.sweetAlertDialog.SweetAlertDialog;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.routes.Routes;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import de.greenrobot.event.EventBus;

/**
 * V is the view and P a presenter bound to that same view type; the BaseView methods are all
 * answered here through Util.
 */
public abstract class MasterFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpFragment<V, P> implements BaseView {

    /**
     * Stays null when onCreate returns early without an activity, which is why sendScreenName can
     * rebuild it.
     */
    private FirebaseAnalyticsHelper analyticsHelper;
    /**
     * Single slot for the dialog currently shown by showSessionTimeOutDialog or
     * showSignupSuccessDialog; each replaces the previous reference.
     */
    private SweetAlertDialog sweetAlertDialog;
    protected ProfileHttpService profileHttpService;
    /**
     * Null if onCreate found no activity; the signup-success confirm button pops this manager's
     * back stack.
     */
    public FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity the fragment manager, the user-detail event and the analytics helper
        // are all skipped.
        if (getActivity() == null)
            return;
        mFragmentManager = getActivity().getSupportFragmentManager();
        emitUserDetailNavEvent();
        analyticsHelper = new FirebaseAnalyticsHelper(getContext());
    }

    protected void setToolbarAlpha() {
        // Alpha 255 makes the toolbar background fully opaque; hosts other than BaseActivity are
        // left untouched.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getToolbar().getBackground().setAlpha(255);
        }
    }

    /**
     * Posts when a primary address exists and the user is logged in, or whenever the user is a
     * guest; a guest with no stored detail still gets an event carrying null.
     */
    private void emitUserDetailNavEvent() {
        if ((UserDetail.getUserDetail(AddressWhich.ADDRESS1) != null &&
                isLogin()) || isGuestLogin()) {
            EventBus.getDefault().post(new DetailNavEvent(
                    UserDetail.getUserDetail(AddressWhich.ADDRESS1)
            ));
        }
    }

    /**
     * When not logged in nothing is requested and the listener is never called.
     */
    protected void fetchUserProfileDetails(UserProfileListener.UserProfileGetListener listener) {
        if (isLogin()) {
            UserProfileHttpService.getUserProfileDetails(listener, getContext());
        }
    }

    public void toast(String message) {
        Util.toast(getContext(), message);
    }

    public boolean isLogin() {
        return Util.getLoginStatus();
    }

    private boolean isGuestLogin() {
        return Util.getGuestLoginStatus();
    }

    protected void openFragmentWithCustomAnimation(Fragment fragment) {
        Routes.INSTANCE.openFragmentWithCustomAnimation(R.id.container, getContext(), fragment);
    }

    /**
     * Any showing dialog is dismissed first so two never stack; the dialog is not cancelable, so
     * it can only be closed with the login button, which opens LoginActivity.
     */
    protected void showSessionTimeOutDialog() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismissWithAnimation();
        }
        // dialog type 3: warning
        sweetAlertDialog = new SweetAlertDialog(getContext(), 3)
                .setTitleText(getString(R.string.txtWarning))
                .setContentText(getString(R.string.errorLoginToProceed))
                .setConfirmText(getString(R.string.txtLoginJ))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    public void showSignupSuccessDialog(Context context, String message) {
        // Because && short-circuits, the cast to Activity only runs when a dialog is already
        // showing. The old dialog is dismissed only while its activity is not finishing.
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing() && !((Activity) context).isFinishing())
            if (sweetAlertDialog != null)
                sweetAlertDialog.dismissWithAnimation();
        // dialog type 2: success
        sweetAlertDialog = new SweetAlertDialog(context, 2)
                .setTitleText(getString(R.string.txtSuccess))
                .setContentText(message)
                .setConfirmText(getString(R.string.okay))
                .setConfirmClickListener(sDialog -> {
                    // The context passed in starts LoginActivity, after the back stack of the
                    // manager captured in onCreate is popped.
                    sDialog.dismissWithAnimation();
                    mFragmentManager.popBackStack();
                    startActivity(new Intent(context, LoginActivity.class));
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    /**
     * Guest status is always cleared first, then exactly one of the three login-type flags is set
     * to true; a type matching none of the branches leaves the previous flags unchanged.
     */
    protected void setLoginTypeStatus(LoginType.Type type) {
        Util.setGuestLoginStatus(false);
        if (type == LoginType.Type.GOOGLE) {
            Prefs.putBoolean("prefs_lg_type_google", true);
            Prefs.putBoolean("prefs_lg_type_facebook", false);
            Prefs.putBoolean("prefs_lg_type_foodmandu", false);
        } else if (type == LoginType.Type.FACEBOOK) {
            Prefs.putBoolean("prefs_lg_type_google", false);
            Prefs.putBoolean("prefs_lg_type_facebook", true);
            Prefs.putBoolean("prefs_lg_type_foodmandu", false);
        } else if (type == LoginType.Type.FOODMANDU) {
            Prefs.putBoolean("prefs_lg_type_google", false);
            Prefs.putBoolean("prefs_lg_type_facebook", false);
            Prefs.putBoolean("prefs_lg_type_foodmandu", true);
        }
    }

    @Override
    public void errorsDialog(String message) {
        Util.errorsDialog(getContext(), message);
    }

    @Override
    public void successDialog(String message) {
        Util.successDialog(getContext(), message);
    }

    @Override
    public void warningDialog(String message) {
        Util.warningDialog(getContext(), message);
    }

    /**
     * Lazily creates the helper in case onCreate skipped it.
     */
    protected void sendScreenName(String screenName) {
        if (analyticsHelper == null)
            analyticsHelper = new FirebaseAnalyticsHelper(getContext());
        analyticsHelper.sendScreenName(screenName);
    }

    @Override
    public void showLoading() {
        // When detached the context is null, so no progress dialog is shown; hideLoading dismisses
        // regardless.
        if (getContext() != null)
            Util.showProgressDialog("", getContext());
    }

    @Override
    public void hideLoading() {
        Util.dismissProgressDialog();
    }

    @Override
    public boolean hasNetworkConnection() {
        return Util.isNetworkAvailable(getContext());
    }

    @Override
    public boolean hasNetworkAndShowMessage() {
        return Util.hasNetworkAndShowMessage(getContext());
    }

    protected boolean isBaseActivity() {
        return getActivity() != null && getActivity() instanceof BaseActivity;
    }

    public void navigateToMaintenanceMode(String content) {
        Routes.INSTANCE.navigateToMaintenanceMode(getContext(), content);
    }

    protected void startWebViewActivity(MenuType type) {
        Routes.INSTANCE.startWebViewActivity(getContext(), type);
    }

    /**
     * Unlike the single-argument overload, it builds the intent here with the menu type and URL
     * extras, then plays the slide-left transition.
     */
    protected void startWebViewActivity(MenuType type, String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("intent_menu_type", type);
        intent.putExtra("intent_url", url);
        startActivity(intent);
        overrideTransition();
    }

    /**
     * When offline the network helper shows its message and nothing opens; a logged-out user gets
     * a toast and the login fragment instead of order history.
     */
    protected void navigateToOrderHistory() {
        if (Util.hasNetworkAndShowMessage(getContext()))
            if (Util.getLoginStatus())
                Routes.INSTANCE.openFragment(R.id.container, getContext(), new OrderHistoryFragment(), true);
            else {
                showLoginContinueToast();
                Routes.INSTANCE.openFragment(R.id.container, getContext(), new LoginFragment(), true);
            }
    }

    private void showLoginContinueToast() {
        Toast.makeText(getContext(), getString(R.string.txtPleaseLogin), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Must run right after startActivity so the animation applies to that launch.
     */
    private void overrideTransition() {
        getActivity().overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_left_10);
    }
    /**
     * Logged in opens the cart with the extra keys CartActivityNew reads ("isCartActionbar",
     * "cartRestaurantid") and NEW_TASK plus CLEAR_TOP flags; otherwise it opens login for a result
     * with request code 555.
     */
    protected void navigatToCart(String restaurantId, boolean isCartActionbar) {
        if (Util.hasNetworkAndShowMessage(getContext()))
            if (Util.getLoginStatus())
                startActivity(new Intent(getContext(), CartActivityNew.class).putExtra("isCartActionbar",isCartActionbar).putExtra("cartRestaurantid", restaurantId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            else {
                Toast.makeText(getContext(), "Please login to continue", Toast.LENGTH_SHORT)
                        .show();
                startActivityForResult(new Intent(getContext(), LoginActivity.class),555);
                overrideTransition();
            }
    }


    /**
     * The argument is sent under the "vendorId" key; String.valueOf turns a null into the text
     * "null".
     */
    protected void navigateToRestaurantFragment(String vendorTitle){
        if(Util.hasNetworkAndShowMessage(getContext())) {
            Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
            intent.putExtra("vendorId",String.valueOf(vendorTitle));
            if (getActivity() != null) {
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Skips the network check; a foodId of -1 means no food extra is added.
     */
    protected void navigateToRestaurantFragment(String vendorId, int foodId){

            Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
            intent.putExtra("vendorId",String.valueOf(vendorId));
            if (foodId != -1)
                intent.putExtra("foodId",foodId);
            if (getActivity() != null) {
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
    }

    /**
     * The view must sit in a RelativeLayout, since its params are cast to that type; width and
     * height both get the same pixel size from the dimension resource.
     */
    protected void setToolbarIconSize(ImageView view, int dimenId) {
        if (view != null) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            params.width = getResources().getDimensionPixelSize(dimenId);
            params.height = getResources().getDimensionPixelSize(dimenId);
            view.setLayoutParams(params);
        }
    }
}

/*
 * Shows the order-success screen after checkout as a full-screen dialog, filled from a serialized
 * CheckoutData passed in the arguments bundle. onCreate reads the checkout data and order type,
 * onCreateView inflates and binds the views, and onViewCreated fills in the order number,
 * messages, prediction entry, recommendation list and store-rating card. onResume shows or hides
 * the basket link from the shared ShoppingCart state. Clicks lead to order tracking, the cart,
 * home, a prediction screen whose result hides or restores the prediction entry, or a recommended
 * vendor, food or category. The back key is consumed, so the dialog cannot be closed that way.
 */
package com.app.foodmandu.feature.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.HomeCategories.CategoryDetailActivity;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.base.BaseDialogFragment;
import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.feature.cart.checkoutSuccess.RecommendationBaseAdapter;
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailAcivity;
import com.app.foodmandu.feature.predictAndWin.MatchPredictionActivity;
import com.app.foodmandu.model.CheckoutData;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationLink;
import com.app.foodmandu.model.checkoutResponse.StoreRating;
import com.app.foodmandu.model.listener.CategoryItem;
import com.app.foodmandu.util.GlobalUtils;
import com.app.foodmandu.util.ImageResizeUtil;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.routes.Routes;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class SuccessDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String INTENT_CHECKOUT_DATA = "intent_checkout_data";
    private static final String INTENT_ADDRESS_CHANGED = "intent_address_changed";
    private static final String INTENT_ORDER_TYPE = "intent_order_type";
    /**
     * Matched in onActivityResult so only the prediction screen's result changes the prediction
     * entry.
     */
    private static final int REQUEST_CODE_PREDICT = 1001;

    @BindView(R.id.orderNumberTextView)
    TextView orderNumberTextView;

    @BindView(R.id.messageServerTextView)
    TextView messageServerTextView;

    @BindView(R.id.lytBasket)
    LinearLayout lytBasket;

    @BindView(R.id.txtPredict)
    TextView txtPredict;

    @BindView(R.id.imgPredict)
    ImageView imgPredict;

    @BindView(R.id.relPrediction)
    RelativeLayout relPrediction;

    @BindView(R.id.txvMsg1)
    TextView txvMsg1;

    @BindView(R.id.recycler_recommendation)
    RecyclerView rcvRecommendation;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R.id.lytRateApp)
    LinearLayout lytRateApp;

    @BindView(R.id.txvRateTitle)
    TextView txvRateTitle;

    @BindView(R.id.txvRateDesc)
    TextView txvRateDesc;

    @BindView(R.id.btnRate)
    Button btnRate;

    /**
     * Order type from the arguments, forwarded unchanged to the order-detail screen; it stays 0
     * when there are no arguments.
     */
    private int repeatSingle;
    private Unbinder unbinder;
    /**
     * Dereferenced without null checks in onViewCreated and in the click handlers, so the fragment
     * has to be created through newInstance.
     */
    private CheckoutData checkoutData;

    /**
     * Values go into the arguments bundle rather than fields, so they are still there when the
     * fragment is recreated and onCreate runs again.
     */
    public static SuccessDialogFragment newInstance(CheckoutData checkoutData ,boolean isAddressChanged, int repeatSingle) {
        SuccessDialogFragment successDialogFragment = new SuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_CHECKOUT_DATA, checkoutData);
        bundle.putBoolean(INTENT_ADDRESS_CHANGED, isAddressChanged);
        bundle.putInt(INTENT_ORDER_TYPE, repeatSingle);
        successDialogFragment.setArguments(bundle);
        return successDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           checkoutData = (CheckoutData) getArguments().getSerializable(INTENT_CHECKOUT_DATA);
           repeatSingle = getArguments().getInt(INTENT_ORDER_TYPE);
        }
    }

    /**
     * Builds the list only when there is at least one recommendation; otherwise the RecyclerView
     * never gets an adapter.
     */
    private void setupRecommendations() {
        if (checkoutData != null
                && checkoutData.getRecommendationDataList() != null
                && !checkoutData.getRecommendationDataList().isEmpty()) {
            // Nested scrolling is turned off so the list scrolls with the enclosing
            // NestedScrollView instead of capturing scroll gestures itself.
            rcvRecommendation.setNestedScrollingEnabled(false);
            rcvRecommendation.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // Item clicks are passed back to categoryClickController with the tapped
            // RecommendationLink.
            final RecommendationBaseAdapter recommendationAdapter = new RecommendationBaseAdapter(checkoutData.getRecommendationDataList(), this::categoryClickController);
            rcvRecommendation.setAdapter(recommendationAdapter);
            // Keeps the screen at the top after the list is attached and the content grows.
            nestedScrollView.scrollTo(0,0);
        }
    }

    /**
     * Shows the rating card with the server's texts only when the checkout includes a StoreRating;
     * otherwise it is removed from the layout.
     */
    private void setupStoreRating() {
        if (checkoutData != null
                && checkoutData.getStoreRating() != null) {
            StoreRating storeRating = checkoutData.getStoreRating();
            txvRateTitle.setText(storeRating.getTitle());
            txvRateDesc.setText(storeRating.getSubtitle());
            btnRate.setText(storeRating.getButtonTitle());
            lytRateApp.setVisibility(View.VISIBLE);
        } else {
            lytRateApp.setVisibility(View.GONE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog's content is set, so it is done
        // here, before the view is returned.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_success_dialog, container);
        // The Unbinder is kept so onDestroyView can clear the view fields and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For an order number of 1234 this shows "#1234".
        orderNumberTextView.setText("#" + checkoutData.getOrderNumber());
        txvMsg1.setText(Html.fromHtml(checkoutData.getMsgText()));
        // The server message replaces the layout text only when it is non-empty; txvMsg1 above is
        // set whatever the value.
        if (checkoutData.getMsgText1() != null && !checkoutData.getMsgText1().isEmpty()) {
           messageServerTextView.setText(Html.fromHtml(checkoutData.getMsgText1()));
        }
        showHidePredictWin();
        setupRecommendations();
        setupStoreRating();
    }

    /**
     * When no event is available, the prediction views keep their layout visibility. When an image
     * URL is present, the text stays visible as a fallback until Picasso succeeds; then it is
     * hidden and the image is resized. An empty URL leaves both text and image visible, with
     * nothing loaded.
     */
    private void showHidePredictWin() {
        if (checkoutData.isEventAvailable()) {
            relPrediction.setVisibility(View.VISIBLE);
            txtPredict.setVisibility(View.VISIBLE);
            imgPredict.setVisibility(View.VISIBLE);

            if (checkoutData.getEventImageUrl() != null && !checkoutData.getEventImageUrl().isEmpty()) {
                Picasso.get().load(checkoutData.getEventImageUrl()).into(imgPredict, new Callback() {
                    @Override
                    public void onSuccess() {
                        txtPredict.setVisibility(View.GONE);
                        ImageResizeUtil.setPredictHeight(getContext(), imgPredict);
                    }

                    @Override
                    public void onError(Exception e) {
                        txtPredict.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @OnClick(R.id.txtPredict)
    public void onTxtPredictClicked() {
        navigateToPredictionPage();
    }

    @OnClick(R.id.imgPredict)
    public void onImgPredictClicked() {
        navigateToPredictionPage();
    }

    @OnClick(R.id.btnRate)
    void onRateClicked() {
        GlobalUtils.INSTANCE.landToPlaystore(getContext());
    }

    /**
     * The order number goes to the prediction screen under "orderNo"; its result comes back to
     * onActivityResult under REQUEST_CODE_PREDICT.
     */
    private void navigateToPredictionPage() {
        Intent intent = new Intent(getActivity(), MatchPredictionActivity.class);
        intent.putExtra("orderNo", checkoutData.getOrderNumber());
        startActivityForResult(intent, REQUEST_CODE_PREDICT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data are used; a missing "isSuccess" extra counts as success
        // because the default is true.
        if (requestCode == REQUEST_CODE_PREDICT && resultCode == Activity.RESULT_OK && data != null) {
            boolean isSuccess = data.getBooleanExtra("isSuccess", true);
            hidePredictionAndShowMessage(isSuccess);
        }
    }

    // Hides the prediction entry after a successful prediction; otherwise keeps the image or falls back to the text
    private void hidePredictionAndShowMessage(boolean isSuccess) {
        if (isSuccess) {
            txtPredict.setVisibility(View.GONE);
            imgPredict.setVisibility(View.GONE);
        } else {
            if (imgPredict.getDrawable() != null) {
                txtPredict.setVisibility(View.GONE);
                imgPredict.setVisibility(View.VISIBLE);
            } else {
                txtPredict.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the order's detail screen only when online; otherwise isNetWorkAvailable shows the
     * network error.
     */
    @OnClick(R.id.lytTrackOrder)
    public void trackButtonClick() {
        if (isNetWorkAvailable()) {
            Intent orderHistoryDetailIntent = new Intent(getActivity(), OrderHistoryDetailAcivity.class);
            orderHistoryDetailIntent.putExtra("intent_order_id", checkoutData.getOrderId());
            orderHistoryDetailIntent.putExtra("intet_order_type", repeatSingle);
            startActivity(orderHistoryDetailIntent);
        }
    }

    @OnClick(R.id.lytBasket)
    public void gotoShoppingCarts() {
        if (isNetWorkAvailable()) {
            startActivity(new Intent(getActivity(), CartActivityNew.class));
        }
    }

    /**
     * Runs its network check inline rather than through isNetWorkAvailable, with the same effect.
     * Finishing the host activity after starting MainActivity takes it off the back stack.
     */
    @OnClick(R.id.lytGoHome)
    public void placeAnotherButtonClick() {
        if (Util.isNetworkAvailable(requireActivity())) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            startActivity(i);
            getActivity().finish();
        } else {
            Util.networkErrorMessage(getActivity());
        }
    }

    /**
     * Runs on every resume, so the basket link reflects carts changed while another screen was
     * open.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Order Successful");
        // The key listener is set here because the dialog exists by this point.
        getDialog().setOnKeyListener(this);

        // The basket link is shown only when at least one cart exists.
        if (ShoppingCart.getAll() != null && ShoppingCart.getTotalCarts() > 0) {
            lytBasket.setVisibility(View.VISIBLE);
        } else {
            lytBasket.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Stretches the dialog window to full screen; the window exists once the dialog has started.
     */
    @Override
    public void onStart() {
        super.onStart();
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Returns true for both the press and the release of the back key, consuming it so the dialog
     * is not cancelled; all other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Shows the network error when offline and returns false, so callers skip their navigation.
     */
    private boolean isNetWorkAvailable() {
        if (Util.isNetworkAvailable(requireActivity())) {
            return true;
        } else {
            Util.networkErrorMessage(getActivity());
            return false;
        }
    }

    /**
     * Commits with state loss allowed, so showing the dialog after the host has saved its state
     * does not throw; the dialog may then be missing after a state restore.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Handles only links whose action is "Direct", compared case-insensitively; other actions are
     * ignored. Vendor and Food both open vendor detail, Category opens the category screen, and
     * any other type is only logged. For example, action "direct", type "FOOD", vendorId 12 and
     * menuId 5 call gotoVendorFoodDetail("12", 5).
     */
    private void categoryClickController(RecommendationLink recommendationLink) {
        if (recommendationLink == null) return;
        if (recommendationLink.getAction().equalsIgnoreCase("Direct")) {
            if (recommendationLink.getType().equalsIgnoreCase("Vendor") || recommendationLink.getType().equalsIgnoreCase("Food")) {
                gotoVendorFoodDetail(recommendationLink.getVendorId()+"", recommendationLink.getMenuId());
            } else if (recommendationLink.getType().equalsIgnoreCase("Category")) {
                onShortCutClicked(recommendationLink.getCategoryId());
            } else {
                Logger.d("homeLinkClicked", "No link type matched");
            }
        }
    }

    /**
     * An unknown category id does nothing. Otherwise the category screen is created as a fragment
     * with title, id and icon arguments and opened into R.id.container.
     */
    private void onShortCutClicked(long catId) {
        CategoryItem categoryItem = CategoryItem.getById(catId);
        if (categoryItem == null) {
            return;
        }

        CategoryDetailActivity categoryDetailFragment = new CategoryDetailActivity();
        Bundle bundle = new Bundle();
        bundle.putString("homeCategoryTitle", CategoryItem.getById(catId).getTitle());
        bundle.putLong("categoryId", catId);
        bundle.putString("categoryicon", CategoryItem.getById(catId).getIcon());
        categoryDetailFragment.setArguments(bundle);
        Routes.INSTANCE.openFragment(R.id.container, getContext(), categoryDetailFragment, true);

    }

    /**
     * Opens vendor detail only for vendor ids that HomeSubCategoryDTO reports as present. A food
     * id of -1 means no dish, so only the vendor is passed.
     */
    private void gotoVendorFoodDetail(String vendorId, long foodId) {
        if (HomeSubCategoryDTO.isIdPresent(Integer.valueOf(vendorId))) {
            Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
            if (!vendorId.isEmpty())
                intent.putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), vendorId);
            if (foodId != -1)
                intent.putExtra(RestaurantDetailActivityK.Companion.getFOOD_ID(), foodId);
            startActivity(intent);
        }
    }
}

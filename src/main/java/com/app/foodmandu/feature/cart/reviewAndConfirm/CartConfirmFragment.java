/*
 * Drives the review-and-confirm step of a cart for one restaurant. It shows the foods stored
 * locally for that restaurant and asks the server for totals, including any coupon. It shows the
 * delivery details and lets the user add a rider tip to the grand total. On resume it registers
 * for cart-change events, refreshes the views and requests totals through ShoppingCartService,
 * whose callback setShoppingCartTotal fills the totals list. When delivery details exist, it also
 * builds a CartPostService. Confirming posts the cart; onBulkUpdateSuccess then either checks out
 * directly or opens a payment-gateway activity, whose result comes back through onActivityResult
 * and ends in a checkout call carrying the gateway's reference.
 */
package com.app.foodmandu.feature.cart.reviewAndConfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.database.databaseManager.RestaurantDbManager;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.cart.CartItemAdapter;
import com.app.foodmandu.feature.cart.CartSubTotalAdapter;
import com.app.foodmandu.feature.cart.recommendationDialog.RecommendationsBasketDialogFragment;
import com.app.foodmandu.feature.cart.unavailableItems.UnavailableItemsDialogFragment;
import com.app.foodmandu.feature.http.CartPostService;
import com.app.foodmandu.feature.http.CyberSourcePayHttpService;
import com.app.foodmandu.feature.http.EsewaPayHttpService;
import com.app.foodmandu.feature.http.FonePayHttpService;
import com.app.foodmandu.feature.http.ImePayHttpService;
import com.app.foodmandu.feature.http.ShoppingCartService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.webview.CyberSourcePaymentViewActivity;
import com.app.foodmandu.feature.webview.ImePaymentViewActivity;
import com.app.foodmandu.feature.webview.PaymentViewActivity;
import com.app.foodmandu.model.CartUserDetail;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.ProductRecommendation;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartTotalMain;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.checkout.EsewaCheckoutData;
import com.app.foodmandu.model.checkout.PaymentObj;
import com.app.foodmandu.model.cyberSource.CyberSourceMain;
import com.app.foodmandu.model.esewa.EsewaConfigResponse;
import com.app.foodmandu.model.esewa.EsewaResponse;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.fonePay.FonePayConfig;
import com.app.foodmandu.model.imePay.ImePayConfig;
import com.app.foodmandu.model.listener.CheckoutFinishListener;
import com.app.foodmandu.model.listener.RiderTipListener;
import com.app.foodmandu.model.listener.ShopingCartTotalListener;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageLoadUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.progresswheel.CheckoutProgressDialog;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.app.foodmandu.util.progresswheel.ProgressDialog;
import com.esewa.android.sdk.payment.ESewaConfiguration;
import com.esewa.android.sdk.payment.ESewaPayment;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CartConfirmFragment extends MasterFragment implements ShopingCartTotalListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CartPostService.OnBulkUpdateSuccessListener, RiderTipListener {

    public static final String TAG = CartConfirmFragment.class.getSimpleName();

    @BindView(R.id.lyt_confirm)
    LinearLayout layoutConfirmBtn;
    @BindView(R.id.edtCouponReward)
    EditText edtCouponReward;
    @BindView(R.id.btn_coupon_reward)
    Button applyCouponBtn;
    @BindView(R.id.layout_coupon)
    FrameLayout layoutCouponContainer;
    @BindView(R.id.layout_confirm_order)
    FrameLayout layoutConfirmOrder;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.txt_payment_option)
    TextView txtPaymentOption;
    @BindView(R.id.imgPaymentMethod)
    ImageView imgPaymentMethod;
    @BindView(R.id.txt_deliver_date)
    TextView txtDeliverDate;
    @BindView(R.id.txt_deliver_to)
    TextView txtDeliverTo;
    @BindView(R.id.txt_special_instruction)
    TextView txtSpecialInstruction;
    @BindView(R.id.lbl_deliver_date)
    TextView orderType;
    @BindView(R.id.layout_pickup)
    LinearLayout mPickupLayout;
    @BindView(R.id.layout_deliver)
    LinearLayout mDeliverLayout;
    @BindView(R.id.txt_restaurant_location)
    TextView mRestaurantLocation;
    @BindView(R.id.imgRestaurantImage)
    ImageView imgRestaurantImage;
    @BindView(R.id.txt_restaurant_name)
    TextView mRestaurantName;
    @BindView(R.id.txt_restaurant_min_order)
    TextView mRestaurantMinOrder;
    @BindView(R.id.txvDeliveryHour)
    TextView txvDeliveryHour;
    @BindView(R.id.txtDeliveryTime)
    TextView txtDeliveryTime;
    @BindView(R.id.id_confirmOrderDays)
    View viewConfirmDays;
    @BindView(R.id.recyclerView)
    RecyclerView mFoodListRecyclerView;
    @BindView(R.id.subTotal_recyclerView)
    RecyclerView mSubTotalRecylerView;
    @BindView(R.id.layout_restaurant)
    LinearLayout mRestaurantLayout;
    /**
     * Totals rows from the most recent server response, null until the first response arrives.
     * checkMinOrderAmount reads the first row as the subtotal, and every gateway call sends the
     * last row's formatted value as the amount to charge.
     */
    private List<ShoppingCartTotals> shoppingCartTotal;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.imgBookmark)
    ImageView imgBookmark;
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    @BindView(R.id.txtConfirmWithoutCall)
    TextView txtConfirmWithoutCall;
    @BindView(R.id.chkNoCall)
    CheckBox chkNoCall;
    @BindView(R.id.lytConfirmWithoutCall)
    RelativeLayout lytConfirmWithoutCall;
    @BindView(R.id.txtShowRecommendedItem)
    TextView txtShowRecommendedItem;
    @BindView(R.id.lytShowRecommendedItem)
    FrameLayout lytShowRecommendedItem;
    @BindView(R.id.txtAddressTitle)
    TextView txtAddressTitle;

    private FonePayHttpService fonePayHttpService;
    private CartItemAdapter mCardItemListAdapter;
    private ShoppingCartService shoppingCartService;
    /**
     * Compared with OrderType.HOMEDELIVERY so that only home deliveries are held to the
     * restaurant's minimum order, and handed to CartPostService.
     */
    private OrderType mOrderType;
    /**
     * Argument-bundle keys; the key strings written by newInstance must match the ones read back
     * in getArgs.
     */
    private static final String INTENT_KEY_CARTUSERDETAIL = "cart_user_detail";
    private static final String INTENT_KEY_ORDER_TYPE = "intent_key_order_type";
    private static final String INTENT_KEY_TOTAL_DISTANCE_IN_METER = "intent_total_distance_in_meter";
    private static final String INTENT_KEY_SELECTED_RESTAURANT_ID = "selected_restaurant_id";
    private static final String INTENT_KEY_SELECTED_CART_ID = "selected_cart_id";
    private static final String INTENT_KEY_UNAVAILABLE_ITEMS = "intentKeyUnavailableItems";

    private static final String INTENT_KEY_SELECTED_PAYMENT = "selected_payment_method";
    /**
     * Delivery and contact details chosen earlier. When null, no CartPostService is built,
     * confirming only shows the network error, the do-not-call option stays hidden, and the
     * unavailable-items and automatic recommendation dialogs become possible.
     */
    private CartUserDetail cartUserDetail;
    /**
     * Reset to false on every confirm and passed unchanged to the post service and to each
     * checkout call.
     */
    private boolean addressChanged;
    private Restaurant restaurant;
    /**
     * Key for every local lookup of foods, restaurant rows and shopping-cart rows in this screen.
     */
    private String restaurantId;
    /**
     * Kept as a string and parsed with Integer.valueOf at checkout. onResume replaces it with the
     * id of the local cart row whenever one exists, so it can differ from the value passed in.
     */
    private String cartId;
    private String screenName;
    private CartPostService mCartPostService;
    private LoadProgressWheel mLoadProgressWheel;
    /**
     * Set by pull-to-refresh, forwarded to getTotalAmount, and cleared again by each totals
     * response.
     */
    private boolean refresh;
    private String staticAmount = "1";
    private final boolean isSelected = true;
    /**
     * Sum of food.getTotalPrice over the cart, recomputed in requestForSubTotal. The coupon apply
     * and remove paths send whatever value was last computed.
     */
    private float mSubTotal;
    private ArrayList<Food> foodList;
    private CartSubTotalAdapter mCartSubTotalAdapter;
    /**
     * Stored in metres as a double even though newInstance receives an int; the code divides it by
     * 1000 wherever kilometres are shown.
     */
    private double mTotalDistanceInMeter = 0;
    /**
     * Selected payment method. Its code picks the confirm-button label and the route taken after
     * the cart post. OnConfirmBtnClicked and onBulkUpdateSuccess read it without a null check, so
     * confirming needs a payment argument.
     */
    private PaymentObj payment;
    /**
     * Payment codes, each compared case-insensitively with payment.getCode() in updateDataInView
     * and onBulkUpdateSuccess.
     */
    private static final String MELDEREL_CODE = "MELDEREL";
    private static final String FONEPAY_CODE = "FONEPAY_PP";
    private static final String IMEPAY_CODE = "IMEPAY";
    private static final String CYBERSOURCE = "CSNICA";
    private static final String ESEWA_CODE = "ESEWA";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a web-view
     * gateway result apart from an eSewa SDK result.
     */
    private static final int RESULT_PAY = 9009;
    private static final int RESULT_IME_PAY = 9010;
    private static final int RESULT_CYBERSOURCE_PAY = 9010;
    private static final int RESULT_ESEWA_PAY = 9011;


    // esewa
    private EsewaResponse esewaResponse;
    /**
     * Pairs esewaPid with the reference id from the SDK confirmation; every retry in esewaCheckout
     * sends the same object.
     */
    private EsewaCheckoutData esewaCheckoutData;
    /**
     * Product id from the eSewa config response. It is emptied in onCreate and whenever fetching
     * the config fails.
     */
    private String esewaPid;
    /**
     * Counts eSewa checkout attempts. processEsewaResult resets it to 0, and esewaCheckout
     * increments it before each attempt.
     */
    int esewaCheckoutCall;

    /**
     * Recommendation block from the last totals response that carried recommended foods;
     * showRecommendationDialog reads it.
     */
    private ProductRecommendation productRecommendation;
    /**
     * Rows shown by the subtotal adapter. It is replaced on each successful response, and
     * onTipSelected rewrites its last row.
     */
    private ArrayList<ShoppingCartTotals> savedTotals = new ArrayList<>();
    ProgressDialog paymentLoading = new ProgressDialog(getContext());
    private ArrayList<String> unavailableItems;
    /**
     * Ensures the unavailable-items dialog is offered only once per fragment instance, after the
     * first totals response with rows.
     */
    private boolean isFirstLoad = true;

    /**
     * actualGrandTotal is the last totals row before any tip, and riderTip is the chosen tip. Both
     * are strings added as doubles, e.g. "500" plus "50" gives "550.0".
     */
    private String actualGrandTotal = "0", riderTip = "0";

    /**
     * Creates dbManager in the constructor, so the delivery-hours lookup in updateDataInView can
     * use it as soon as views are refreshed.
     */
    public CartConfirmFragment() {
        dbManager = new RestaurantDbManager();
    }

    private RestaurantDbManager dbManager;

    /**
     * Packs every argument into the fragment's Bundle so they survive re-creation. The int
     * distance is stored with putDouble, matching getDouble in getArgs.
     */
    public static CartConfirmFragment newInstance(CartUserDetail cartUserDetail, OrderType orderType, int totalDistanceInMeter, String restaurantId, String cartId, PaymentObj paymentObj) {
        CartConfirmFragment fragment = new CartConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_KEY_CARTUSERDETAIL, cartUserDetail);
        args.putSerializable(INTENT_KEY_ORDER_TYPE, orderType);
        args.putDouble(INTENT_KEY_TOTAL_DISTANCE_IN_METER, totalDistanceInMeter);
        args.putString(INTENT_KEY_SELECTED_RESTAURANT_ID, restaurantId);
        args.putString(INTENT_KEY_SELECTED_CART_ID, cartId);

        args.putSerializable(INTENT_KEY_SELECTED_PAYMENT, paymentObj);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are read here, before any view exists, so onCreateView and onResume already see
     * the order type, ids and payment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs();
        esewaPid = "";
        screenName = "Review And Confirm";
    }

    /**
     * Copies the chosen payment's id, name and icon onto cartUserDetail. Whenever a payment
     * argument is present, a cartUserDetail argument must be present too, because it is written
     * without a check.
     */
    private void getArgs() {
        if (getArguments() != null) {
            mOrderType = (OrderType) getArguments().getSerializable(INTENT_KEY_ORDER_TYPE);
            cartUserDetail = (CartUserDetail) getArguments().getSerializable(INTENT_KEY_CARTUSERDETAIL);
            mTotalDistanceInMeter = getArguments().getDouble(INTENT_KEY_TOTAL_DISTANCE_IN_METER);
            restaurantId = getArguments().getString(INTENT_KEY_SELECTED_RESTAURANT_ID);
            cartId = getArguments().getString(INTENT_KEY_SELECTED_CART_ID);

            payment = (PaymentObj) getArguments().getSerializable(INTENT_KEY_SELECTED_PAYMENT);
            unavailableItems = getArguments().getStringArrayList(INTENT_KEY_UNAVAILABLE_ITEMS);

            if (payment != null) {
                cartUserDetail.setPayment(payment.getPaymentid());
                cartUserDetail.setPaymentName(payment.getPaymentName());
                cartUserDetail.setPaymentIcon(payment.getIcon());
            }
        }
    }

    /**
     * Views are bound before initViews, which configures the bound RecyclerViews. Setting the
     * listener routes every getTotalAmount result to setShoppingCartTotal.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_confirm, container, false);
        ButterKnife.bind(this, view);
        setToolbarAlpha();
        initViews();
        shoppingCartService = new ShoppingCartService(getContext());
        shoppingCartService.mShopingCartTotalListener = this;
        return view;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    private void showFragToolBar() {
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(view -> getActivity().onBackPressed());
        imgBookmark.setVisibility(View.GONE);
    }

    /**
     * Clears the coupon code held by the host activity. setShoppingCartTotal copies that code into
     * the coupon field, so an old code is not shown on arrival.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof CartActivityNew){
            ((CartActivityNew) requireActivity()).setCouponCode("");
        }
        showFragToolBar();
        fonePayHttpService = new FonePayHttpService();
    }

    /**
     * Handles results from the web-view gateways and from the eSewa SDK. A web-view result counts
     * only with RESULT_OK, data and a non-empty "intent_prn" value. The checkout then carries that
     * value, and the confirm button stays disabled, with the checkout dialog shown, until the
     * listener's onFinish runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == RESULT_PAY || requestCode == RESULT_IME_PAY || requestCode == RESULT_IME_PAY) &&
                resultCode == Activity.RESULT_OK &&
                data != null) {

            String prn = data.getStringExtra("intent_prn");

            // A missing or empty reference means no payment took place, so the user gets a failure
            // dialog and no checkout is sent.
            if (prn == null || prn.isEmpty()) {
                Util.errorsDialog(getContext(), getString(R.string.txtPaymentFailed));
                return;
            }

            btnConfirm.setEnabled(false);
            showPaymentLoading();

            mCartPostService.checkOutOrder(
                    shoppingCartTotal,
                    addressChanged,
                    Integer.valueOf(cartId),
                    null,
                    prn,
                    null,
                    new CheckoutFinishListener() {
                        @Override
                        public void onFinish() {
                            hidePaymentLoading();
                            btnConfirm.setEnabled(true);
                        }

                        @Override
                        public void onEsewaCheckoutError(String message) {

                        }
                    });
        } else if (requestCode == RESULT_ESEWA_PAY && data != null) {
            processEsewaResult(data, resultCode);
        }
    }

    /**
     * Refreshes everything that depends on local storage: the confirm label, the cart foods, the
     * item adapter and the restaurant header. The whole body is wrapped in one try/catch, so a
     * failed lookup or parse only logs and leaves the later views as they were.
     */
    private void updateDataInView() {

        // Each gateway code switches the label to the proceed-to-payment text; any other code
        // keeps the label from the layout.
        if (payment != null && payment.getCode().equalsIgnoreCase(MELDEREL_CODE)) {
            btnConfirm.setText(getString(R.string.txtProceedPayment));
        } else if (payment != null && payment.getCode().equalsIgnoreCase(FONEPAY_CODE)) {
            btnConfirm.setText(getString(R.string.txtProceedPayment));
        } else if (payment != null && payment.getCode().equalsIgnoreCase(IMEPAY_CODE)) {
            btnConfirm.setText(getString(R.string.txtProceedPayment));
        } else if (payment != null && payment.getCode().equalsIgnoreCase(CYBERSOURCE)) {
            btnConfirm.setText(getString(R.string.txtProceedPayment));
        } else if (payment != null && payment.getCode().equalsIgnoreCase(ESEWA_CODE)) {
            btnConfirm.setText(getString(R.string.txtProceedPayment));
        }

        try {
            ArrayList<Food> mFoods = (ArrayList<Food>) Food.getFoodByRestaurantid(restaurantId);
            // The existing list is refilled rather than replaced because the adapter holds this
            // same list object; notifyDataSetChanged then shows the new contents.
            if (foodList == null) {
                foodList = mFoods;
            } else {
                foodList.clear();
                foodList.addAll(mFoods);
            }

            if (mCardItemListAdapter == null) {
                // The adapter is created once. Its callback posts CartChangeEvent and finishes the
                // host when it is CartActivityNew.
                mCardItemListAdapter = new CartItemAdapter(
                        getActivity(), foodList, restaurantId, false, addons -> {
                    EventBus.getDefault().post(new CartChangeEvent());
                    if ((getActivity() != null) && getActivity() instanceof CartActivityNew) {
                        getActivity().finish();
                    }

                });
            } else {
                mCardItemListAdapter.notifyDataSetChanged();
            }

            mFoodListRecyclerView.setAdapter(mCardItemListAdapter);

            // Stored in the field because checkMinOrderAmount reads the minimum order from it.
            // Distance is shown in km, e.g. 2500 m gives "2.5".
            restaurant = Restaurant.searchByDTOId(restaurantId);
            restaurant.setDistance(String.valueOf(mTotalDistanceInMeter / 1000));

            mRestaurantLocation.setText(Html.fromHtml(restaurant.getAddress1()));
            mRestaurantName.setText(Html.fromHtml(restaurant.getName()));
            // Shown to two decimals, e.g. "150" becomes "150.00". A non-numeric value throws and
            // ends up in the catch below.
            mRestaurantMinOrder.setText(
                    Html.fromHtml(getString(R.string.txtMinOrderPrefix) +
                            (String.format("%.2f", Double.parseDouble(restaurant.getMinimumOrderAmount())))
                    )
            );

            txvDeliveryHour.setText(getString(R.string.txtOpeningHours) + dbManager.getDeliveryHoursByRestaurantId(Integer.valueOf(restaurantId)));

            ImageLoadUtil.loadImage(restaurant.getVendorLogo(), imgRestaurantImage, R.drawable.foodmandu_placeholder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from zero on every call, so a null food list gives a subtotal of 0.
     */
    private void calculateSubTotal() {
        mSubTotal = 0;

        if (foodList == null) {
            return;
        }
        for (Food food : foodList) {
            mSubTotal += food.getTotalPrice();
        }
    }

    /**
     * Recomputes the subtotal, then asks for totals. With a preferred address but no delivery
     * details, it shows a progress dialog and sends no coupon. Otherwise it sends the coupon from
     * cartUserDetail, or an empty one, without a dialog. Either way the answer arrives in
     * setShoppingCartTotal, which dismisses the dialog.
     */
    private void requestForSubTotal() {
        calculateSubTotal();
        if (LocationPreference.preferredAddress != null && cartUserDetail == null) {
            Util.showProgressDialog("", getContext());
            shoppingCartService.getTotalAmount(mSubTotal,
                    mTotalDistanceInMeter,
                    restaurantId,
                    "",
                    "",
                    mLoadProgressWheel,
                    refresh,
                    getPageType());
        } else {
            shoppingCartService.getTotalAmount(mSubTotal,
                    mTotalDistanceInMeter,
                    restaurantId,
                    cartUserDetail != null ? cartUserDetail.getCoupon() : "",
                    "",
                    mLoadProgressWheel,
                    refresh,
                    getPageType());
        }
    }

    /**
     * Receives every totals response. A null body shows the message. A response with rows while
     * the fragment is visible refreshes the coupon field, totals, tip base, do-not-call option and
     * recommendations. Anything else shows the message.
     */
    @Override
    public void setShoppingCartTotal(int status, ShoppingCartTotalMain shoppingCartTotalMain, String message) {
        Util.dismissProgressDialog();
        refresh = false;

        if (shoppingCartTotalMain == null) {
            Util.errorsDialog(getContext(), message);
            return;
        }

        if (shoppingCartTotalMain.getShoppingCartTotalsList() != null && !shoppingCartTotalMain.getShoppingCartTotalsList().isEmpty() && isVisible()) {
            if (getActivity() instanceof CartActivityNew) {
                edtCouponReward.setText(((CartActivityNew) requireActivity()).getCouponCode());
            }
            // The guard above rules out an empty list, so size minus one is a valid index. The
            // last row is taken as the grand total before any tip.
            savedTotals.clear();
            savedTotals = (ArrayList<ShoppingCartTotals>) shoppingCartTotalMain.getShoppingCartTotalsList();
            actualGrandTotal = savedTotals.get(savedTotals.size() - 1).getValue();

            if (isVisible()) {
                shoppingCartTotal = shoppingCartTotalMain.getShoppingCartTotalsList();
                mCartSubTotalAdapter = new CartSubTotalAdapter(getContext(), savedTotals,
                        true, shoppingCartTotalMain.isShowRiderTipSection(), false, this);
                if (mSubTotalRecylerView != null) {
                    mSubTotalRecylerView.setAdapter(mCartSubTotalAdapter);
                }

                // A status other than 200 still shows the totals but also shows the message. With
                // 200 and a filled coupon field, the field is locked and the button switches to
                // the remove text, which onApplyClicked checks.
                if (status != 200) {
                    Util.errorsDialog(getContext(), message);
                } else {
                    if (!edtCouponReward.getText().toString().isEmpty()) {
                        edtCouponReward.setEnabled(false);
                        applyCouponBtn.setText(getString(R.string.txtRemove));
                    }
                }
            } else {

                mCartSubTotalAdapter = new CartSubTotalAdapter(getContext(), savedTotals,
                        true, shoppingCartTotalMain.isShowRiderTipSection(), false, this);
                if (mSubTotalRecylerView != null) {
                    mSubTotalRecylerView.setAdapter(mCartSubTotalAdapter);

                }
                Util.errorsDialog(getContext(), message);
            }

            // The confirm-without-call option appears only when delivery details exist and the
            // server sent non-empty text for it.
            if (cartUserDetail != null) {
                if (shoppingCartTotalMain.getDoNotCall() != null && !shoppingCartTotalMain.getDoNotCall().isEmpty()) {
                    txtConfirmWithoutCall.setText(shoppingCartTotalMain.getDoNotCall());
                    showHideConfirmWithoutCallLayout(View.VISIBLE);
                } else {
                    showHideConfirmWithoutCallLayout(View.GONE);
                }
            } else {
                showHideConfirmWithoutCallLayout(View.GONE);
            }

            if (shoppingCartTotalMain.getProductRecommendation() != null
                    && shoppingCartTotalMain.getProductRecommendation().getFoodList() != null
                    && !shoppingCartTotalMain.getProductRecommendation().getFoodList().isEmpty()) {

                productRecommendation = shoppingCartTotalMain.getProductRecommendation();

                txtShowRecommendedItem.setText(productRecommendation.getLinkTitle());
                showHideRecommendationLayouts(View.VISIBLE);

                // The recommendation dialog opens by itself only before delivery details are
                // chosen, and only when the server asks for it. Otherwise only the link to open it
                // is shown.
                if (cartUserDetail == null
                        && shoppingCartTotalMain.getProductRecommendation().showDialog()) {
                    showRecommendationDialog();
                }

            } else {
                showHideRecommendationLayouts(View.GONE);
            }
            // Cleared before showing the dialog, so later refreshes or coupon changes never open
            // it again.
            if (isFirstLoad) {
                isFirstLoad = false;
                showUnavailableItems();
            }
        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    /**
     * The service reported itself unavailable, so the screen hands off to the maintenance-mode
     * view with the server's message.
     */
    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    private void showHideRecommendationLayouts(int visibility) {
        lytShowRecommendedItem.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs on every resume when delivery details exist and builds a new CartPostService each time. It requires cartUserDetail
     * to be non-null, since updateConfirmOrderData reads it without checks.
     */
    private void initConfirmOrderView() {
        updateConfirmOrderData();


        // Looks the restaurant up again instead of using the field, and sets its distance in km
        // before handing it to the post service.
        Restaurant restaurant = Restaurant.searchByDTOId(restaurantId);
        restaurant.setDistance(String.valueOf(mTotalDistanceInMeter / 1000));

        mCartPostService = new CartPostService(getContext(),
                (restaurant),
                cartUserDetail,
                mOrderType);

        // Without this listener, bulkCartUpdate would finish without ever reaching
        // onBulkUpdateSuccess and the payment routing.
        mCartPostService.onBulkUpdateSuccessListener = this;
    }

    /**
     * Reads cartUserDetail without checks, so organisation, phone2 and, for single deliveries, the
     * delivery date must be non-null. The address block joins name, organisation, address,
     * distance, detail address and phones, e.g. an empty phone2 gives phone1 alone, otherwise
     * "phone1 ,phone2".
     */
    private void updateConfirmOrderData() {


        txtPaymentOption.setText(cartUserDetail.getPaymentName());
        if (cartUserDetail.getPaymentIcon() != null && !cartUserDetail.getPaymentIcon().isEmpty()) {
            ImageLoadUtils.INSTANCE.loadImage(cartUserDetail.getPaymentIcon(), imgPaymentMethod, R.drawable.foodmandu_placeholder);
        }
        txtAddressTitle.setText(cartUserDetail.getAddressTitle());

        txtDeliverTo.setText(new StringBuilder()
                .append(cartUserDetail.getFullName())
                .append("\n")
                .append(cartUserDetail.getOrganixation().isEmpty() ? cartUserDetail.getOrganixation() : cartUserDetail.getOrganixation() + "\n")
                .append(cartUserDetail.getUserAddress())

                .append(" (")
                .append(roundOffDistance((int) mTotalDistanceInMeter))

                .append(" KM)\n")
                .append(cartUserDetail.getDetailAddress())
                .append("\n")

                .append(cartUserDetail.getPhone2().isEmpty() ? cartUserDetail.getPhone1() :
                        cartUserDetail.getPhone1() + " ,"
                                + cartUserDetail.getPhone2())
                .toString());

        // Both dates present means a repeat order. OnConfirmBtnClicked later reads this label text
        // to send order type 2.
        orderType.setText(cartUserDetail.getStartDate() != null && cartUserDetail.getEndDate() != null
                ? "Repeat Order"
                : "DELIVERY DATE & TIME :");

        if (cartUserDetail.getStartDate() != null && cartUserDetail.getEndDate() != null) {
            String strstartDate = changeDate(cartUserDetail.getStartDate());
            String strendDate = changeDate(cartUserDetail.getEndDate());
            txtDeliverDate.setText(strstartDate + " - " + strendDate);
            viewConfirmDays.setVisibility(View.VISIBLE);
            highlightSelectedDays(cartUserDetail.getDeliverydays());
            txtDeliveryTime.setVisibility(View.GONE);
        } else {
            // For a single delivery, line breaks in the stored date become " , " so it fits on one
            // line.
            txtDeliverDate.setText(cartUserDetail.getDeliveryDate().replaceAll("\n", " , "));
            txtDeliverDate.setVisibility(View.VISIBLE);
            txtDeliveryTime.setText(cartUserDetail.getTime());
        }

        // An empty comment leaves whatever text the layout already holds.
        if (cartUserDetail.getComment() != null && !cartUserDetail.getComment().isEmpty()) {
            txtSpecialInstruction.setText(cartUserDetail.getComment());
        }
    }


    /**
     * Works on whole metres, because the caller casts to int, and formats kilometres to two
     * decimals with the default locale, e.g. 2500 gives "2.50".
     */
    private String roundOffDistance(int distanceInMeter) {
        int i = Math.round(distanceInMeter);
        double kmRound = (double) i / 1000;
        return String.format("%.2f", kmRound);

    }

    /**
     * Reformats a day/month/year string into the day, full English month name and year. It returns
     * null after printing the stack trace when parsing fails.
     */
    private String changeDate(String cartUserDetail) {
        String str = null;
        SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy");

        try {
            //parse the string into Date object
            Date date = sdfSource.parse(cartUserDetail);
            SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
            //parse the date into another format
            str = sdfDestination.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Each digit from 1 to 7 activates one weekday view, 1 for Sunday through 7 for Saturday, e.g.
     * "246" marks Monday, Wednesday and Friday. Other characters are skipped. The views are found
     * through the activity and are only ever activated, never cleared.
     */
    private void highlightSelectedDays(String deliverydays) {
        for (int i = 0; i < deliverydays.length(); i++) {
            char c = deliverydays.charAt(i);
            switch (Character.getNumericValue(c)) {
                case 1:
                    TextView txvSun = (TextView) getActivity().findViewById(R.id.id_sun);
                    txvSun.setActivated(true);
                    break;
                case 2:
                    TextView txvMon = (TextView) getActivity().findViewById(R.id.id_mon);
                    txvMon.setActivated(true);
                    break;
                case 3:
                    TextView txvTue = (TextView) getActivity().findViewById(R.id.id_tue);
                    txvTue.setActivated(true);
                    break;
                case 4:
                    TextView txvWed = (TextView) getActivity().findViewById(R.id.id_wed);
                    txvWed.setActivated(true);
                    break;
                case 5:
                    TextView txvThu = (TextView) getActivity().findViewById(R.id.id_thu);
                    txvThu.setActivated(true);
                    break;
                case 6:
                    TextView txvFri = (TextView) getActivity().findViewById(R.id.id_fri);
                    txvFri.setActivated(true);
                    break;
                case 7:
                    TextView txvSat = (TextView) getActivity().findViewById(R.id.id_sat);
                    txvSat.setActivated(true);
                    break;
                default:

            }
        }


    }

    /**
     * Both lists scroll with the page, so nested scrolling is turned off and each gets a linear
     * layout and divider.
     */
    private void initViews() {
        LinearLayoutManager mCartItemLayoutManager = new LinearLayoutManager(getContext());
        mFoodListRecyclerView.setLayoutManager(mCartItemLayoutManager);
        mFoodListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));

        LinearLayoutManager mSubTotalLayoutManager = new LinearLayoutManager(getContext());
        mSubTotalRecylerView.setLayoutManager(mSubTotalLayoutManager);
        mSubTotalRecylerView.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));

        mFoodListRecyclerView.setNestedScrollingEnabled(false);
        mSubTotalRecylerView.setNestedScrollingEnabled(false);

    }

    /**
     * Reruns the whole resume path with refresh set, so getTotalAmount receives true. Without a
     * network it only dismisses the refresh wheel.
     */
    @Override
    public void onRefresh() {
        if (Util.isNetworkAvailable(getContext())) {
            refresh = true;
            onResume();
        } else {
            mLoadProgressWheel.dismissRefreshDialog();
        }
    }

    /**
     * Disables the button for one second to absorb double taps. It needs both delivery details and
     * a post service, otherwise it shows the network error. After the minimum-order check it
     * copies coupon, payment, no-call choice and tip into cartUserDetail and starts the bulk
     * update, which continues in onBulkUpdateSuccess.
     */
    @OnClick(R.id.btn_confirm)
    public void OnConfirmBtnClicked(View view) {
        btnConfirm.setEnabled(false);

        new Handler().postDelayed(() -> btnConfirm.setEnabled(true), 1000);

        addressChanged = false;
        if (cartUserDetail != null && mCartPostService != null) {
            if (Util.isNetworkAvailable(getContext())) {
                if (checkMinOrderAmount()) {
                    cartUserDetail.setCoupon(!edtCouponReward.getText().toString().trim().isEmpty() ? edtCouponReward.getText().toString().trim() : "");
                    cartUserDetail.setPayment(payment.getPaymentid());
                    cartUserDetail.setPaymentName(payment.getPaymentName());
                    cartUserDetail.setPaymentIcon(payment.getIcon());
                    cartUserDetail.setConfirmWithoutCall(chkNoCall.isChecked());
                    cartUserDetail.setRiderTip(riderTip);
                    Util.showProgressDialog("", getContext());
                    mCartPostService.setShoppingCartTotalses(shoppingCartTotal);
                    mCartPostService.setAddressChanged(addressChanged);

                    // Repeat orders are sent as 2 and everything else as 0, based on the label set
                    // in updateConfirmOrderData.
                    int orderTypeInt = orderType.getText().toString().equalsIgnoreCase("REPEAT ORDER") ? 2 : 0;
                    mCartPostService.bulkCartUpdate(orderTypeInt);


                }
            } else {
                Util.networkErrorMessage(getActivity());
            }
        } else {
            Util.networkErrorMessage(getActivity());
        }
    }


    @OnClick(R.id.txtShowRecommendedItem)
    public void OnShowRecommendedItemClicked() {
        showRecommendationDialog();
    }

    /**
     * Allows the order only when totals are loaded and shown, and a home delivery's first totals
     * row meets the restaurant minimum. E.g. a subtotal of "120" against a minimum of "150" warns
     * with "150.00" and returns false, while pickup passes. Missing totals trigger a new request
     * and a toast.
     */
    private boolean checkMinOrderAmount() {
        if (Util.isNetworkAvailable(getContext())) {
            if (shoppingCartTotal != null && shoppingCartTotal.size() > 0 && mSubTotalRecylerView.getChildCount() > 0
            ) {
                if ((Float.parseFloat(shoppingCartTotal.get(0).getValue()) < Float.parseFloat(restaurant.getMinimumOrderAmount()))
                        && mOrderType == OrderType.HOMEDELIVERY) {

                    String minOrder = String.format("%.2f", Float.parseFloat(restaurant.getMinimumOrderAmount()));
                    String errorMsg = getString(R.string.txtMinOrderErrorPrefix) +
                            minOrder +
                            getString(R.string.txtMinOrderErrorSuffix);
                    Util.warningDialog(
                            getContext(),
                            errorMsg);
                    return false;

                } else {
                    return true;
                }
            } else {
                requestForSubTotal();
                Toast.makeText(getContext(), getString(R.string.errorTotalFetchError), Toast.LENGTH_SHORT).show();
            }
        } else {
            Util.networkErrorMessage(getContext());
        }
        return false;
    }

    /**
     * Pairs with the registration in onResume, so cart events arrive only while the screen is in
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // this event is thrown from cart item adapter
    @Subscribe
    public void onEvent(CartChangeEvent event) {
        try {
            // close the activity if cart is empty
            if (Food.getFoodByRestaurantid(restaurantId).size() == 0) {
                getActivity().finish();
                return;
            }

            //refresh the layout
            updateDataInView();
            requestForSubTotal();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the event subscription comes first, then cartId is synced from the local
     * cart, then views and totals are refreshed, and the post service is built last, from the
     * current delivery details.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        sendScreenName(screenName);
        if (ShoppingCart.findByRestaurantId(restaurantId) != null)
            cartId = String.valueOf(ShoppingCart.findByRestaurantId(restaurantId).getId());

        updateDataInView();
        requestForSubTotal();

        txvTitleBar.setText(getString(R.string.txtReviewAndConfirm));
        if (cartUserDetail != null)
            initConfirmOrderView();
    }

    /**
     * Toggles between removing and applying a coupon by comparing the button text with "Remove",
     * which setShoppingCartTotal sets from R.string.txtRemove. Both paths store the code on the
     * host, cast to CartActivityNew, and request totals again with the last computed subtotal.
     */
    @OnClick(R.id.btn_coupon_reward)
    public void onApplyClicked(View view) {

        if (applyCouponBtn.getText().toString().equalsIgnoreCase("Remove")) {
            edtCouponReward.setEnabled(true);
            applyCouponBtn.setText(getString(R.string.txtApply));
            ((CartActivityNew) getActivity()).setCouponCode("");
            shoppingCartService.getTotalAmount(mSubTotal,
                    mTotalDistanceInMeter,
                    restaurantId,
                    "",
                    "",
                    mLoadProgressWheel,
                    refresh,
                    getPageType()
            );
        } else {
            // An empty field only shows an input error; no request is made.
            if (edtCouponReward.getText().toString().isEmpty()) {
                edtCouponReward.requestFocus();
                edtCouponReward.setError(getString(R.string.errorCouponCode));
            } else {
                ((CartActivityNew) getActivity()).setCouponCode(edtCouponReward.getText().toString());
                shoppingCartService.getTotalAmount(mSubTotal,
                        mTotalDistanceInMeter,
                        restaurantId,
                        edtCouponReward.getText().toString(),
                        "",
                        mLoadProgressWheel,
                        refresh,
                        getPageType()
                );
            }
        }

    }

    /**
     * Tapping anywhere on the row toggles the checkbox, whose state is read on confirm.
     */
    @OnClick(R.id.lytConfirmWithoutCall)
    public void onLytConfirmWithoutCallClicked() {
        chkNoCall.toggle();
    }

    /**
     * Routes by payment code after the cart is posted. Codes without a gateway check out directly.
     * Melderel falls back to cart id 0 when no local cart exists; the other gateways require a cart
     * row.
     */
    @Override
    public void onBulkUpdateSuccess() {
        if (payment.getCode().equalsIgnoreCase(MELDEREL_CODE)) {
            int shoppingCartId = ShoppingCart.findByRestaurantId(restaurantId) != null
                    ? ShoppingCart.findByRestaurantId(restaurantId).getShoppingCartId()
                    : 0;
            mCartPostService.getThirdPartyGateWayparams(shoppingCartTotal,
                    addressChanged,
                    shoppingCartId,
                    payment.getCode()
            );
        } else if (payment.getCode().equalsIgnoreCase(FONEPAY_CODE)) {
            // Requires a local cart row. The amount is the last totals row parsed as a double,
            // e.g. "550.00" gives 550.0. On success the gateway page opens for RESULT_PAY, and its
            // result returns to onActivityResult.
            int shoppingCartId = ShoppingCart.findByRestaurantId(restaurantId).getShoppingCartId();
            RequestParams params = new RequestParams();
            params.put("shoppingCartID", shoppingCartId);
            params.put("amount", Double.parseDouble(
                    String.valueOf(shoppingCartTotal.get(shoppingCartTotal.size() - 1).getFormattedValue())));

            Util.showProgressDialog("", getContext());
            fonePayHttpService
                    .getFonePayRequestURL(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<FonePayConfig>() {
                        @Override
                        public void onSuccess(FonePayConfig fonePayConfig) {
                            Util.dismissProgressDialog();

                            Intent intent = new Intent(getContext(), PaymentViewActivity.class);
                            intent.putExtra("intent_request_url", fonePayConfig.getRequestUrl());
                            intent.putExtra("INTENT_RETURN_URL", fonePayConfig.getReturnUrl());
                            intent.putExtra("intent_request_prn", fonePayConfig.getPrn());
                            startActivityForResult(intent, RESULT_PAY);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.dismissProgressDialog();
                            Util.errorsDialog(getContext(), e.getMessage());
                        }
                    });
        } else if (payment.getCode().equalsIgnoreCase(IMEPAY_CODE)) {
            proceedImePay();
        } else if (payment.getCode().equalsIgnoreCase(CYBERSOURCE)) {
            proceedCyberSourcePay();
        } else if (payment.getCode().equalsIgnoreCase(ESEWA_CODE)) {
            proceedEsewaPay();
        } else {
            // Payment codes without a gateway check out right away, with no reference, eSewa data
            // or finish listener.
            mCartPostService.checkOutOrder(this.shoppingCartTotal,
                    addressChanged,
                    Integer.valueOf(cartId),
                    null,
                    null,
                    null,
                    null);
        }
    }

    /**
     * Opens the detail screen of the same vendor so more items can be added. The extra flag is
     * added only when the host's title reads "Review And Confirm".
     */
    @OnClick(R.id.btn_add_more)
    void onAddMoreClicked() {
        if (getContext() == null) {
            return;
        }
        if (!Util.isNetworkAvailable(getContext())) {
            Util.networkErrorMessage(getContext());
            return;
        }
        Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
        intent.putExtra("vendorId", restaurantId);
        if (getActivity() instanceof CartActivityNew && ((CartActivityNew) getContext()).getActionBarTitle().equalsIgnoreCase("Review And Confirm")) {
            intent.putExtra("review_and_add", "");
        }
        getContext().startActivity(intent);
    }

    private void showHideConfirmWithoutCallLayout(int visibility) {
        lytConfirmWithoutCall.setVisibility(visibility);
    }

    /**
     * Copies the cart quantity onto each recommended food that is already in the cart, and notes
     * that overlap in isUpdate. It collects all cart food ids and tags every recommendation with
     * this restaurant. It reads foodList without a null check, and does nothing when no local cart
     * row exists.
     */
    private void showRecommendationDialog() {

        if (productRecommendation != null
                && productRecommendation.getFoodList() != null
                && !productRecommendation.getFoodList().isEmpty()) {

            ArrayList<Integer> cartProductId = new ArrayList<>();
            boolean isUpdate = false;
            int shoppingCartId = 0;

            for (int i = 0; i < foodList.size(); i++) {
                cartProductId.add(foodList.get(i).getFoodId());
                for (int j = 0; j < productRecommendation.getFoodList().size(); j++) {
                    if (productRecommendation.getFoodList().get(j).getFoodId() == foodList.get(i).getFoodId()) {
                        productRecommendation.getFoodList().get(j).setQuantity(foodList.get(i).getQuantity());
                        isUpdate = true;
                    }
                }
            }

            for (Food food : productRecommendation.getFoodList()) {
                food.setRestaurantId(restaurantId);

            }

            ShoppingCart shoppingCart = ShoppingCart.findByRestaurantId(restaurantId);
            if (shoppingCart != null)
                shoppingCartId = shoppingCart.getShoppingCartId();

            if (shoppingCartId == 0) {
                return;
            }

            Bundle args = new Bundle();
            args.putSerializable("INTENT_FOOD_RECOMMENDATION", productRecommendation);
            args.putInt("INTENT_SHOPPING_CART_ID", shoppingCartId);
            args.putBoolean("INTENT_IS_UPDATE", isUpdate);
            args.putIntegerArrayList("INTENT_CART_PRODUCT_ID", cartProductId);
            RecommendationsBasketDialogFragment fragment = new RecommendationsBasketDialogFragment();
            fragment.setArguments(args);

            if (getFragmentManager() != null) {
                fragment.show(getFragmentManager(), "BASKET_DIALOG_FRAGMENT");
            }
        }
    }

    /**
     * Offered only when items were reported unavailable and delivery details are not yet chosen.
     */
    private void showUnavailableItems() {
        if (unavailableItems != null && !unavailableItems.isEmpty() && cartUserDetail == null) {
            Bundle args = new Bundle();
            args.putStringArrayList("INTENT_UNAVAILABLE_ITEMS", unavailableItems);
            args.putString("cartRestaurantid", restaurantId);
            UnavailableItemsDialogFragment unavailableItemsDialogFragment = new UnavailableItemsDialogFragment();
            unavailableItemsDialogFragment.setArguments(args);
            if (getFragmentManager() != null) {
                unavailableItemsDialogFragment.show(getFragmentManager(), UnavailableItemsDialogFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Tags totals requests so the server returns recommendations meant for the confirm page.
     */
    private String getPageType() {
        return Constants.RECOMMENDATION_TYPE_CONFIRM;
    }

    // checkout progress
    private void showPaymentLoading() {
        CheckoutProgressDialog.getInstance(getContext()).showProgresss();
    }

    final void hidePaymentLoading() {
        CheckoutProgressDialog.getInstance(getContext()).dismissDialog();
    }

    @Override
    public void onCancelTipClicked() {

    }

    /**
     * Ignored until totals exist. An empty or null tip counts as 0. The last row becomes the
     * tip-free grand total plus the tip, e.g. "500" and "50" give "550.0", so choosing a new tip
     * replaces the old one instead of adding to it. The value is also saved for the next confirm.
     */
    @Override
    public void onTipSelected(@org.jetbrains.annotations.Nullable String tipAmount) {

        if (savedTotals != null && !savedTotals.isEmpty() && mCartSubTotalAdapter != null) {
            if (tipAmount == null || tipAmount.isEmpty()) {
                tipAmount = "0";
            }

            riderTip = tipAmount;
            savedTotals.get(savedTotals.size() - 1).setValue(
                    String.valueOf(Double.parseDouble(actualGrandTotal) + Double.parseDouble(riderTip)));
            mCartSubTotalAdapter.notifyItemChanged(savedTotals.size());

        }

    }

    /**
     * Mirrors the FONEPAY route: it needs a local cart row, sends the last totals row as the
     * amount, and opens the gateway page for RESULT_IME_PAY, whose result returns to
     * onActivityResult.
     */
    private void proceedImePay() {
        ImePayHttpService service = new ImePayHttpService();
        int shoppingCartId = ShoppingCart.findByRestaurantId(restaurantId).getShoppingCartId();
        RequestParams params = new RequestParams();
        params.put("shoppingCartID", shoppingCartId);
        params.put("amount", Double.parseDouble(
                String.valueOf(shoppingCartTotal.get(shoppingCartTotal.size() - 1).getFormattedValue())));

        showLoading();
        service.getImePayRequestURL(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ImePayConfig>() {
                    @Override
                    public void onSuccess(ImePayConfig imePayConfig) {
                        hideLoading();
                        Intent intent = new Intent(getContext(), ImePaymentViewActivity.class);
                        intent.putExtra("intent_request_url", imePayConfig.getRequestUrl());
                        intent.putExtra("intent_request_prn", imePayConfig.getPrn());
                        intent.putExtra("INTENT_RETURN_URL", imePayConfig.getReturnUrl());
                        startActivityForResult(intent, RESULT_IME_PAY);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Util.errorsDialog(getContext(), e.getMessage());
                    }
                });
    }

    /**
     * Same request as the other gateways, but the whole response object is passed to the payment
     * view instead of separate URL extras.
     */
    private void proceedCyberSourcePay() {
        CyberSourcePayHttpService service = new CyberSourcePayHttpService();
        int shoppingCartId = ShoppingCart.findByRestaurantId(restaurantId).getShoppingCartId();
        RequestParams params = new RequestParams();
        params.put("shoppingCartID", shoppingCartId);
        params.put("amount", Double.parseDouble(
                String.valueOf(shoppingCartTotal.get(shoppingCartTotal.size() - 1).getFormattedValue())));


        showLoading();
        service.getCyberSourcePayRequestURL(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<CyberSourceMain>() {
                    @Override
                    public void onSuccess(CyberSourceMain cyberSourceConfig) {
                        hideLoading();

                        Intent intent = new Intent(getContext(), CyberSourcePaymentViewActivity.class);
                        intent.putExtra("intent_request_obj", cyberSourceConfig);

                        startActivityForResult(intent, RESULT_CYBERSOURCE_PAY);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Util.errorsDialog(getContext(), e.getMessage());
                    }
                });
    }

    /**
     * Fetches the eSewa merchant config for this cart and amount, then hands it to configureEsewa.
     * The pid is kept for the checkout that follows a successful SDK payment, and is cleared on
     * failure.
     */
    private void proceedEsewaPay() {
        EsewaPayHttpService service = new EsewaPayHttpService();
        ShoppingCart shoppingCart = ShoppingCart.findByRestaurantId(restaurantId);
        int shoppingCartId = shoppingCart.getShoppingCartId();
        RequestParams params = new RequestParams();
        params.put("shoppingCartID", shoppingCartId);
        params.put("amount", Double.parseDouble(
                String.valueOf(shoppingCartTotal.get(shoppingCartTotal.size() - 1).getFormattedValue())));
        params.put("_prvdata", "YOUR_PRVDATA_SECRET");

        showLoading();
        service.getEsewaConfig(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<EsewaConfigResponse>() {
                    @Override
                    public void onSuccess(EsewaConfigResponse esewaConfigResponse) {
                        hideLoading();
                        configureEsewa(esewaConfigResponse,
                                String.valueOf(shoppingCartTotal.get(shoppingCartTotal.size() - 1).getFormattedValue()),
                                shoppingCart.getVendorName());
                        esewaPid = esewaConfigResponse.getPid();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Util.errorsDialog(getContext(), e.getMessage());
                        esewaPid = "";
                    }
                });
    }

    /**
     * Builds the SDK configuration and payment from the server config and passes them under the
     * SDK's extra keys. The outcome returns through onActivityResult with RESULT_ESEWA_PAY.
     */
    private void configureEsewa(EsewaConfigResponse config, String checkoutAmount, String vendorName) {
        ESewaConfiguration eSewaConfiguration = new ESewaConfiguration()
                .clientId(config.getClientId())
                .secretKey(config.getClientSecret())
                .environment("live"); // live for production

        ESewaPayment eSewaPayment = new ESewaPayment(
                checkoutAmount,
                vendorName,
                config.getPid(),
                config.getCallbackurl());

        Intent intent = new Intent(getContext(), ESewaPaymentActivity.class);
        intent.putExtra("com.esewa.android.sdk.config", eSewaConfiguration);
        intent.putExtra("com.esewa.android.sdk.payment", eSewaPayment);
        startActivityForResult(intent, RESULT_ESEWA_PAY);
    }

    /**
     * On RESULT_OK it parses the SDK's confirmation JSON with Gson, pairs its reference id with
     * esewaPid, and starts the checkout retries from a count of zero. Cancellation, result code 2
     * (whose message travels in the same extra) and any other code each show a dialog.
     */
    private void processEsewaResult(Intent intent, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.hasExtra("com.esewa.android.sdk.paymentConfirmation")) {
                Type responseType = new TypeToken<EsewaResponse>() {
                }.getType();
                EsewaResponse esewaResponse = new Gson().fromJson(intent.getStringExtra("com.esewa.android.sdk.paymentConfirmation"), responseType);
                this.esewaResponse = esewaResponse;

                if (esewaResponse != null) {
                    btnConfirm.setEnabled(false);
                    showPaymentLoading();

                    esewaCheckoutData = new EsewaCheckoutData(esewaPid, esewaResponse.getTransactionDetails().getReferenceId());
                    Logger.d("esewaresponse", esewaResponse.getTransactionDetails().getReferenceId());

                    esewaCheckoutCall = 0;
                    esewaCheckout();
                } else {
                    Util.errorsDialog(getContext(), getString(R.string.txtPaymentFailed));
                }
            } else {
                Util.errorsDialog(getContext(), getString(R.string.txtPaymentFailed));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Util.errorsDialog(getContext(), "Payment Canceled By User");
        } else if (resultCode == 2) {
            // invalid payment extras

            if (intent == null)
                return;
            String invalidPaymentMessage = intent.getStringExtra("com.esewa.android.sdk.paymentConfirmation");

            Util.errorsDialog(getContext(), invalidPaymentMessage);
        } else {

            Util.errorsDialog(getContext(), getString(R.string.txtPaymentFailed));

        }
    }

    /**
     * Each attempt runs two seconds after it is scheduled. The count rises before the check, so
     * attempts 1 through 4 retry on error and the fifth error shows the message, which makes at
     * most five calls over about ten seconds. onFinish clears both loaders and re-enables confirm.
     */
    final void esewaCheckout() {
        esewaCheckoutCall++;
        final Handler handler = new Handler();
        handler.postDelayed(() -> mCartPostService.checkOutOrder(
                shoppingCartTotal,
                addressChanged,
                Integer.valueOf(cartId),
                null,
                null,
                esewaCheckoutData,
                new CheckoutFinishListener() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                        hidePaymentLoading();
                        btnConfirm.setEnabled(true);
                    }

                    @Override
                    public void onEsewaCheckoutError(String message) {
                        // retry the checkout up to five times
                        if (esewaCheckoutCall < 5) {
                            esewaCheckout();
                        } else {
                            hideLoading();
                            hidePaymentLoading();
                            btnConfirm.setEnabled(true);
                            Util.errorsDialog(getContext(), message);
                        }
                    }
                }
        ), 2000);
    }
}

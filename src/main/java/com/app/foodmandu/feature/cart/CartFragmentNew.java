/*
 * Shows one restaurant's basket, or its review-and-confirm view when a cart user detail is passed
 * in, and sends the user on to checkout, login or more items. Locally stored foods for the
 * restaurant fill the item list. Each reload also asks ShoppingCartService for totals, which come
 * back through setShoppingCartTotal and fill the totals list, the recommendation link and the
 * one-time unavailable-items dialog. onResume drives each reload and registers for
 * CartChangeEvent, which triggers the same reload until onPause unregisters. The toolbar delete
 * icon confirms through DeleteConfirmCallback, which calls deleteAllItems to remove the cart on
 * the server and locally.
 */
package com.app.foodmandu.feature.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.R;
import com.app.foodmandu.database.databaseManager.RestaurantDbManager;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.checkout.CartCheckoutFragment;
import com.app.foodmandu.feature.cart.recommendationDialog.RecommendationsBasketDialogFragment;
import com.app.foodmandu.feature.cart.unavailableItems.UnavailableItemsDialogFragment;
import com.app.foodmandu.feature.http.ShoppingCartService;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.CartUserDetail;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.ProductRecommendation;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartTotalMain;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.checkout.PaymentObj;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.listener.ShopingCartTotalListener;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CartFragmentNew extends MasterFragment implements ShopingCartTotalListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.imgRestaurantImage)
    ImageView imgRestaurantImage;
    @BindView(R.id.layout_continue)
    LinearLayout layoutContinue;
    @BindView(R.id.txtShowRecommendedItem)
    TextView txtShowRecommendedItem;
    @BindView(R.id.lytShowRecommendedItem)
    FrameLayout lytShowRecommendedItem;
    @BindView(R.id.txvDeliveryHour)
    TextView txvDeliveryHour;
    /**
     * Distance in meters read from the arguments; it is forwarded to the totals request and
     * checkout, and shown divided by 1000 as the restaurant distance.
     */
    private double mTotalDistanceInMeter;
    private String screenName;
    private String restaurantId;
    /**
     * Sum of getTotalPrice over foodList, rebuilt by calculateSubTotal before every totals
     * request.
     */
    private float mSubTotal;
    private OrderType mOrderType;
    private final boolean isSelected = true;
    private ShoppingCartService shoppingCartService;
    private Restaurant mRestaurant;
    private LoadProgressWheel mLoadProgressWheel;
    /**
     * Totals rows from the last successful response; entry 0 is compared with the minimum order
     * and entry 3 is handed to checkout.
     */
    private List<ShoppingCartTotals> shoppingCartTotal;
    private ArrayList<ShoppingCartTotals> savedTotals = new ArrayList<>();
    /**
     * Set by onRefresh, passed to the next totals request and cleared once its response arrives.
     */
    private boolean refresh;
    /**
     * Null means basket mode; non-null means review-and-confirm mode, which changes the screen
     * name, the coupon sent, the page type and which dialogs appear.
     */
    private CartUserDetail cartUserDetail;
    private String cartId;
    private ProductRecommendation productRecommendation;
    /**
     * Makes the unavailable-items dialog appear only after the first successful totals response,
     * not on every reload.
     */
    private boolean isFirstLoad = true;
    private ArrayList<String> unavailableItems;
    /**
     * Kept as one list instance once created, so the item adapter built over it sees later reloads
     * through notifyDataSetChanged.
     */
    private ArrayList<Food> foodList;
    private PaymentObj payment;
    private RestaurantDbManager dbManager = new RestaurantDbManager();
    public static final String TAG = CartFragmentNew.class.getSimpleName();
    private static final String INTENT_KEY_ORDER_TYPE = "intent_key_order_type";
    private static final String INTENT_KEY_CARTUSERDETAIL = "cart_user_detail";
    private static final String INTENT_KEY_TOTAL_DISTANCE_IN_METER = "intent_total_distance_in_meter";
    private static final String INTENT_KEY_SELECTED_RESTAURANT_ID = "selected_restaurant_id";
    private static final String INTENT_KEY_SELECTED_CART_ID = "selected_cart_id";
    private static final String INTENT_KEY_SELECTED_PAYMENT = "selected_payment_method";
    private static final String INTENT_KEY_UNAVAILABLE_ITEMS = "intentKeyUnavailableItems";
    private CartItemAdapter mCardItemListAdapter;
    @BindView(R.id.img_home)
    ImageView imgHome;
    @BindView(R.id.img_bookmark)
    ImageView imgBookmark;
    @BindView(R.id.txv_titlebar)
    TextView txvTitleBar;
    @BindView(R.id.layout_deliver)
    LinearLayout mDeliverLayout;
    @BindView(R.id.layout_pickup)
    LinearLayout mPickupLayout;
    @BindView(R.id.layout_restaurant)
    LinearLayout mRestaurantLayout;
    @BindView(R.id.txt_restaurant_name)
    TextView mRestaurantName;
    @BindView(R.id.txt_restaurant_location)
    TextView mRestaurantLocation;
    @BindView(R.id.txt_restaurant_min_order)
    TextView mRestaurantMinOrder;
    @BindView(R.id.recyclerView)
    RecyclerView mFoodListRecyclerView;
    @BindView(R.id.subTotal_recyclerView)
    RecyclerView mSubTotalRecylerView;

    public CartFragmentNew() {
    }

    /**
     * Only the restaurant id, cart id and unavailable item names are put here; the other keys read
     * by getArgs stay absent, so they come back as null or 0.0 and the fragment starts in basket
     * mode.
     */
    public static CartFragmentNew newInstance(String cartId, String resId, ArrayList<String> unavailableItems) {
        CartFragmentNew cartFragmentNew = new CartFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_SELECTED_RESTAURANT_ID, resId);
        bundle.putString(INTENT_KEY_SELECTED_CART_ID, cartId);
        bundle.putStringArrayList(INTENT_KEY_UNAVAILABLE_ITEMS, unavailableItems);
        cartFragmentNew.setArguments(bundle);
        return cartFragmentNew;
    }


    /**
     * Picks the analytics screen name once, from the mode set by the arguments; onResume reports
     * it on every resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs();
        if (cartUserDetail == null) {
            screenName = "My Basket";
        } else {
            screenName = "Review And Confirm";
        }
    }

    @SuppressWarnings("unchecked cast")
    private void getArgs() {
        if (this.getArguments() != null) {
            this.mOrderType = (OrderType) this.getArguments().getSerializable(INTENT_KEY_ORDER_TYPE);
            this.cartUserDetail = (CartUserDetail) this.getArguments().getSerializable(INTENT_KEY_CARTUSERDETAIL);
            this.mTotalDistanceInMeter = this.getArguments().getDouble(INTENT_KEY_TOTAL_DISTANCE_IN_METER);
            this.restaurantId = getArguments().getString(INTENT_KEY_SELECTED_RESTAURANT_ID);
            this.cartId = getArguments().getString(INTENT_KEY_SELECTED_CART_ID);
            // When a payment is passed, its id and name are copied onto the cart user detail, so a
            // payment argument is expected together with a user detail.
            payment = (PaymentObj) getArguments().getSerializable(INTENT_KEY_SELECTED_PAYMENT);
            unavailableItems = getArguments().getStringArrayList(INTENT_KEY_UNAVAILABLE_ITEMS);
            if (null != payment) {
                this.cartUserDetail.setPayment(payment.getPaymentid());
                this.cartUserDetail.setPaymentName(payment.getPaymentName());
            }
        }
    }

    //Check if it is shopping cart or check out page.
    public boolean isShoppingCart() {
        if (cartUserDetail == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The service is created after the views are bound and gets this fragment as its totals
     * listener, so responses come back through setShoppingCartTotal.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.cart_fragment_new, container, false);
        ButterKnife.bind(this, rootview);
        setToolbarAlpha();
        initViews();
        shoppingCartService = new ShoppingCartService(getContext());
        shoppingCartService.mShopingCartTotalListener = this;
        return rootview;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * The bookmark slot is reused as a red delete icon; the confirmation dialog's answer is
     * handled by DeleteConfirmCallback, which calls deleteAllItems on "Yes".
     */
    private void showFragToolBar() {

        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(view -> getActivity().onBackPressed());

        imgBookmark.setVisibility(View.VISIBLE);
        imgBookmark.setImageResource(R.drawable.ic_delete_item_red);
        setToolbarIconSize(imgBookmark, R.dimen.ic_cart_delete_size);
        imgBookmark.setOnClickListener(view -> {

            Util.warningDeleteDialog(getContext(), getString(R.string.txtDeleteBasketConfirmation),
                    new DeleteConfirmCallback(CartFragmentNew.this));
        });
    }

    /**
     * Clears any coupon code held by the host activity each time the view is created, so a new
     * basket view starts without a coupon.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof CartActivityNew) {
            ((CartActivityNew) Objects.requireNonNull(getActivity())).setCouponCode("");
        }
        showFragToolBar();
    }

    /**
     * Called after the user confirms deleting the basket. With no local cart for the restaurant,
     * it only leaves the screen: it finishes the activity when no carts remain at all, otherwise
     * it goes back.
     */
    void deleteAllItems() {
        if (null == ShoppingCart.findByRestaurantId(restaurantId)) {
            if (ShoppingCart.getTotalCarts() == 0) {
                getActivity().finish();
            } else {
                getActivity().onBackPressed();

            }
            return;
        }

        // Logged-in users delete by server shopping cart id; guests delete by restaurant id.
        String identifier = restaurantId;
        if (Util.getLoginStatus()) {
            identifier = ShoppingCart.findByRestaurantId(restaurantId).getShoppingCartId() + "";
        }

        ShoppingCartSyncService.deleteCart(identifier, new ShoppingCartSyncService.ShoppingCartSyncListener() {
            // The local foods are removed only after the server confirms, then a CartChangeEvent
            // tells other screens to refresh before the same finish-or-back choice as above.
            @Override
            public void onCartSyncSuccess(int resultorder) {
                Util.dismissProgressDialog();
                List<Food> list = Food.getFoodByRestaurantid(restaurantId);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).delete();
                    }
                }
                EventBus.getDefault().post(new CartChangeEvent());

                if (ShoppingCart.getTotalCarts() == 0) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCartSyncFail(int resultorder, String errorMsg) {
                Util.dismissProgressDialog();
                Util.errorsDialog(getContext(), errorMsg);
            }

            @Override
            public void onServiceUnavailable(String msg) {
                navigateToMaintenanceMode(msg);
            }

        });

    }

    /**
     * Reloads the restaurant's foods from local storage into the shared list and fills the
     * restaurant header. Any exception is printed and the rest of the header update is skipped.
     */
    private void updateDataInView() {
        try {
            ArrayList<Food> temp = (ArrayList<Food>) Food.getFoodByRestaurantid(restaurantId);
            if (foodList == null) {
                foodList = temp;
            } else {
                foodList.clear();
                foodList.addAll(temp);
            }

            if (mCardItemListAdapter == null) {
                // The adapter's callback posts a CartChangeEvent and closes the host when it is
                // CartActivityNew.
                mCardItemListAdapter = new CartItemAdapter(getActivity(), foodList, restaurantId, false, resultorder -> {
                    EventBus.getDefault().post(new CartChangeEvent());
                    if (getActivity() != null && getActivity() instanceof CartActivityNew) {
                        getActivity().finish();
                    }
                });
            } else {
                mCardItemListAdapter.notifyDataSetChanged();
            }
            mFoodListRecyclerView.setAdapter(mCardItemListAdapter);

            mRestaurant = Restaurant.searchByDTOId(restaurantId);
            // For example 2500 meters is stored as distance "2.5".
            mRestaurant.setDistance(String.valueOf(mTotalDistanceInMeter / 1000));
            mRestaurantLocation.setText(Html.fromHtml(mRestaurant.getAddress1()));
            mRestaurantName.setText(Html.fromHtml(mRestaurant.getName()));
            // The minimum order text is parsed as a number and shown with two decimals, so "150"
            // becomes "150.00" after the prefix.
            mRestaurantMinOrder.setText(Html.fromHtml(getString(R.string.txtMinOrderPrefix) + String.format("%.2f", Double.parseDouble(mRestaurant.getMinimumOrderAmount()))));

            txvDeliveryHour.setText(getString(R.string.txtOpeningHours) + dbManager.getDeliveryHoursByRestaurantId(Integer.valueOf(restaurantId)));

            ImageLoadUtil.loadImage(mRestaurant.getVendorLogo(), imgRestaurantImage, R.drawable.foodmandu_placeholder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets to zero first, so repeated calls never add onto an old sum; foods priced 120 and 80
     * give 200. With no list loaded it stays zero.
     */
    private void calculateSubTotal() {
        mSubTotal = 0.00F;
        if (foodList == null) {
            return;
        }
        for (Food foods : foodList) {
            mSubTotal += foods.getTotalPrice();
        }
    }

    /**
     * In basket mode with a preferred address, a progress dialog is shown and no coupon is sent;
     * otherwise the coupon comes from the cart user detail, or is empty when there is none.
     */
    private void requestForSubTotal() {
        calculateSubTotal();
        if (LocationPreference.preferredAddress != null && cartUserDetail == null) {
            Util.showProgressDialog("", getContext());
            shoppingCartService.getTotalAmount(mSubTotal, mTotalDistanceInMeter, restaurantId, "", "", mLoadProgressWheel, refresh, getPageType());
        } else {
            shoppingCartService.getTotalAmount(mSubTotal, mTotalDistanceInMeter, restaurantId, (cartUserDetail != null ? cartUserDetail.getCoupon() : ""), "", mLoadProgressWheel, refresh, getPageType());
        }
    }

    /**
     * Listener callback for the totals request. It always dismisses the progress dialog and clears
     * the refresh flag; a null response only shows the error.
     */
    @Override
    public void setShoppingCartTotal(int resultorder, ShoppingCartTotalMain totals, String err) {
        Util.dismissProgressDialog();
        refresh = false;
        if (totals == null) {
            Util.errorsDialog(getContext(), err);
            return;
        }
        // The totals and recommendation views are rebuilt only when rows came back and the
        // fragment is visible; any other case only shows the error text.
        if (totals.getShoppingCartTotalsList() != null && !totals.getShoppingCartTotalsList().isEmpty() && isVisible()) {
            savedTotals.clear();
            savedTotals = (ArrayList<ShoppingCartTotals>) totals.getShoppingCartTotalsList();
            CartSubTotalAdapter adapter;
            if (isVisible()) {

                shoppingCartTotal = totals.getShoppingCartTotalsList();
                adapter = new CartSubTotalAdapter(getContext(), savedTotals, true,
                        false, false, null);
                if (mSubTotalRecylerView != null) {
                    mSubTotalRecylerView.setAdapter(adapter);
                }

                // Rows can arrive with a non-200 result, in which case they are shown and the
                // error is shown as well.
                if (resultorder != 200) {
                    Util.errorsDialog(getContext(), err);
                }
            } else {
                adapter = new CartSubTotalAdapter(getContext(), savedTotals, true,
                        false, false, null);
                if (mSubTotalRecylerView != null) {
                    mSubTotalRecylerView.setAdapter(adapter);
                }

                Util.errorsDialog(getContext(), err);
            }


            // handle recommendation and product details
            if (totals.getProductRecommendation() != null && totals.getProductRecommendation().getFoodList() != null && !totals.getProductRecommendation().getFoodList().isEmpty()) {
                productRecommendation = totals.getProductRecommendation();
                txtShowRecommendedItem.setText(productRecommendation.getLinkTitle());
                showHideRecommendationLayouts(View.VISIBLE);
                // The recommendation link is shown whenever recommended foods exist, but the
                // dialog opens by itself only in basket mode and when the response asks for it.
                if (cartUserDetail == null && totals.getProductRecommendation().showDialog()) {
                    showRecommendationDialog();
                }
            } else {
                showHideRecommendationLayouts(View.GONE);
            }
            if (isFirstLoad) {
                isFirstLoad = false;
                showUnavailableItems();
            }
        } else {
            Util.errorsDialog(getContext(), err);
        }
    }

    @Override
    public void onServiceUnavailable(String err) {
        navigateToMaintenanceMode(err);
    }

    private void showHideRecommendationLayouts(int visibility) {
        lytShowRecommendedItem.setVisibility(visibility);
    }

    private void showHideConfirmWithoutCallLayout(int visibility) {
    }

    /**
     * Basket mode always starts on home delivery; the two layouts then act as a toggle that sets
     * mOrderType, which drives the minimum order check, checkout and login.
     */
    private void initShoppingCartView() {
        mOrderType = OrderType.HOMEDELIVERY;
        mDeliverLayout.setSelected(true);
        mPickupLayout.setSelected(false);
        mOrderType = OrderType.HOMEDELIVERY;
        mDeliverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeliverLayout.setSelected(true);
                mPickupLayout.setSelected(false);
                mOrderType = OrderType.HOMEDELIVERY;
            }
        });

        mPickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickupLayout.setSelected(true);
                mDeliverLayout.setSelected(false);
                mOrderType = OrderType.PICKUP;
            }
        });
    }

    /**
     * Nested scrolling is turned off on both lists so they scroll with their parent instead of
     * separately.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mFoodListRecyclerView.setLayoutManager(linearLayoutManager);
        mFoodListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mSubTotalRecylerView.setLayoutManager(layoutManager);
        mSubTotalRecylerView.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));

        mFoodListRecyclerView.setNestedScrollingEnabled(false);
        mSubTotalRecylerView.setNestedScrollingEnabled(false);
    }

    /**
     * Without network it only dismisses the refresh indicator; otherwise it flags the next totals
     * request as a refresh and reruns the onResume reload.
     */
    @Override
    public void onRefresh() {
        if (!Util.isNetworkAvailable(getContext())) {
            mLoadProgressWheel.dismissRefreshDialog();
        } else {
            refresh = true;
            onResume();
        }
    }

    /**
     * Expects shoppingCartTotal to hold at least four rows, since the fourth row's value is handed
     * to checkout along with the subtotal and distance.
     */
    private void cartContinue() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbarIcon();
        }
        CartCheckoutFragment cartCheckoutFragment = CartCheckoutFragment.newInstance(Restaurant.searchByDTOId(restaurantId), mOrderType, cartId,
                mSubTotal, mTotalDistanceInMeter, shoppingCartTotal.get(3).getValue());

        openFragmentWithCustomAnimation(cartCheckoutFragment);
    }

    /**
     * Checks run in order: no stored foods at all (Food.getAll, across every restaurant) shows the
     * minimum order warning; then the minimum order check; then network; then login; then whether
     * this restaurant's list has items.
     */
    @OnClick(R.id.layout_continue)
    public void OnContinueBtnClicked(View view) {

        if (Food.getAll().size() == 0) {
            String err = String.format("%.2f",
                    Float.parseFloat(mRestaurant.getMinimumOrderAmount()));
            Util.warningDialog(getContext(), getString(R.string.txtMinOrderErrorPrefix).concat(err).concat(getString(R.string.txtMinOrderErrorSuffix)));
            return;
        }
        if (checkMinOrderAmount()) {
            if (Util.isNetworkAvailable(getContext())) {

                if (isLogin() && foodList != null && foodList.size() > 0) {
                    cartContinue();
                } else if (!isLogin()) {
                    openLoginFragment();
                } else if (foodList == null || (foodList != null && foodList.size() == 0)) {
                    warningDialog(getString(R.string.errorNoItemInCart));
                }
            } else {
                Util.networkErrorMessage(getContext());
            }
        }
    }

    @OnClick(R.id.show_recommended_item)
    public void OnShowRecommendedItemClicked() {
        showRecommendationDialog();
    }

    /**
     * Returns true only when totals are loaded and shown and either the first totals row meets the
     * minimum order or the order is pickup. For example 180 against a minimum of 200 warns for
     * delivery but passes for pickup. Missing totals trigger a new request plus a toast and return
     * false.
     */
    private boolean checkMinOrderAmount() {
        if (Util.isNetworkAvailable(getContext())) {
            if (shoppingCartTotal != null && shoppingCartTotal.size() > 0 && mSubTotalRecylerView.getChildCount() > 0) {
                if (Float.parseFloat(shoppingCartTotal.get(0).getValue()) < Float.parseFloat(mRestaurant.getMinimumOrderAmount())) {
                    if (mOrderType == OrderType.HOMEDELIVERY) {
                        final String err = String.format("%.2f",
                                Float.parseFloat(mRestaurant.getMinimumOrderAmount()));
                        Util.warningDialog(getContext(), getString(R.string.txtMinOrderErrorPrefix).concat(err).concat(getString(R.string.txtMinOrderErrorSuffix)));
                        return false;
                    } else {
                        return true;
                    }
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
     * Passes the cart flag, restaurant and chosen order type so the login screen knows it was
     * opened from this basket.
     */
    private void openLoginFragment() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("intent_is_fromcart", true);
        Restaurant restaurantModel = Restaurant.searchByDTOId(restaurantId);

        intent.putExtra("intent_restaurant", restaurantModel);
        intent.putExtra("intent_order_type", mOrderType);
        startActivity(intent);

    }

    /**
     * Unregisters the subscriber registered in onResume, so cart change events reach this fragment
     * only while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Leaves the screen as soon as the restaurant has no foods left; otherwise reloads items and
     * requests fresh totals.
     */
    @Subscribe
    public void onEvent(CartChangeEvent event) {
        try {
            List<Food> foodList = Food.getFoodByRestaurantid(restaurantId);
            if (foodList.size() == 0) {
                getActivity().finish();
                return;
            }
            updateDataInView();
            requestForSubTotal();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Refreshes cartId from the local cart's own id when one exists, then reloads items and
     * totals. The title and delivery/pickup toggle are reset only in basket mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        sendScreenName(screenName);
        if (null != ShoppingCart.findByRestaurantId(restaurantId)) {
            cartId = ShoppingCart.findByRestaurantId(restaurantId).getId() + "";
        }

        updateDataInView();
        requestForSubTotal();

        if (cartUserDetail == null) {
            txvTitleBar.setText(getString(R.string.txtMyBasket));
            initShoppingCartView();
        }
    }

    /**
     * Opens the restaurant's menu; when the host's title is "Review And Confirm", an extra marks
     * that the items are added from the review screen.
     */
    @OnClick(R.id.add_more_items)
    void onAddMoreClicked() {
        if (getContext() == null)
            return;
        if (Util.isNetworkAvailable(getContext())) {
            Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
            intent.putExtra("vendorId", restaurantId);
            if (getActivity() instanceof CartActivityNew && ((CartActivityNew) getContext()).getActionBarTitle().equalsIgnoreCase("Review And Confirm")) {
                intent.putExtra("review_and_add", "");
            }
            getContext().startActivity(intent);
        } else {
            Util.networkErrorMessage(getContext());
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Copies the quantity of each food already in the basket onto the matching recommended food
     * and sets isUpdate when any match is found. It also collects the basket's food ids and stamps
     * the restaurant id on every recommended food. Nothing opens when there are no recommendations
     * or no server shopping cart id (0).
     */
    private void showRecommendationDialog() {
        if (productRecommendation != null && productRecommendation.getFoodList() != null && !productRecommendation.getFoodList().isEmpty()) {
            int shoppingCartId = 0;
            boolean isUpdate = false;
            ArrayList<Integer> cartItemIdList = new ArrayList<>();
            for (int i = 0; i < foodList.size(); i++) {
                cartItemIdList.add(foodList.get(i).getFoodId());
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
            if (shoppingCart != null) {
                shoppingCartId = shoppingCart.getShoppingCartId();
            }
            if (shoppingCartId == 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_FOOD_RECOMMENDATION", productRecommendation);
            bundle.putInt("INTENT_SHOPPING_CART_ID", shoppingCartId);
            bundle.putBoolean("INTENT_IS_UPDATE", isUpdate);
            bundle.putIntegerArrayList("INTENT_CART_PRODUCT_ID", cartItemIdList);
            RecommendationsBasketDialogFragment recommendationsBasketFragment = new RecommendationsBasketDialogFragment();
            recommendationsBasketFragment.setArguments(bundle);
            if (getFragmentManager() != null) {
                recommendationsBasketFragment.show(getFragmentManager(), "BASKET_DIALOG_FRAGMENT");
            }
        }
    }

    /**
     * Shows the unavailable-items dialog only in basket mode and only when the arguments named at
     * least one item.
     */
    private void showUnavailableItems() {
        if (unavailableItems != null && !unavailableItems.isEmpty() && cartUserDetail == null) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("INTENT_UNAVAILABLE_ITEMS", unavailableItems);
            bundle.putString("cartRestaurantid", restaurantId);
            UnavailableItemsDialogFragment unavailableFragment = new UnavailableItemsDialogFragment();
            unavailableFragment.setArguments(bundle);
            if (getFragmentManager() != null) {
                unavailableFragment.show(getFragmentManager(), UnavailableItemsDialogFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Tells the totals request which page asks for recommendations, following the same mode rule
     * as isShoppingCart.
     */
    private String getPageType() {
        if (cartUserDetail == null) {
            return Constants.RECOMMENDATION_TYPE_BASKET;
        } else {
            return Constants.RECOMMENDATION_TYPE_CONFIRM;
        }
    }
}

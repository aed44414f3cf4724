/*
 * Shows the detail screen for one past order. An order id comes in through the arguments,
 * OrderHistoryHttpService loads that order, and the answer arrives in setHistoryDetailsData or
 * onError through the HistoryDetailsListener link. setHistoryDetailsData stores the order, food
 * list, status, cancel, support and tip blocks in fields, then fills every section of the layout
 * from them. Cancel, reorder, call, track, chat, bookmark and feedback actions all read those
 * stored fields, so several of them need a completed load first. Swipe-to-refresh, a finished
 * cancellation and a cancelled tip all send the same detail request again.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.database.databaseManager.SyneVikDbManager;
import com.app.foodmandu.enums.OrderStatus;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.CartItemAdapter;
import com.app.foodmandu.feature.cart.CartSubTotalAdapter;
import com.app.foodmandu.feature.cart.cancelTip.CancelTipDialogFragment;
import com.app.foodmandu.feature.cart.existingItems.ExistingItemsDialogFragment;
import com.app.foodmandu.feature.cart.existingItems.OnExistingItemsClicked;
import com.app.foodmandu.feature.delBoyTracking.MapActivity;
import com.app.foodmandu.feature.feedback.SendFeedbackFragmentNew;
import com.app.foodmandu.feature.http.OrderHistoryHttpService;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.SyneVikCredentials;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.OrderHistory;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.listener.HistoryDetailsListener;
import com.app.foodmandu.model.listener.OnCancelOrderClickListener;
import com.app.foodmandu.model.listener.OnDialogClickListener;
import com.app.foodmandu.model.listener.OnViewClickListener;
import com.app.foodmandu.model.listener.RiderTipListener;
import com.app.foodmandu.model.orderHistoryDetail.CancelOrder;
import com.app.foodmandu.model.orderHistoryDetail.CancelTip;
import com.app.foodmandu.model.orderHistoryDetail.CustomerSupport;
import com.app.foodmandu.model.orderHistoryDetail.DeliveryBoy;
import com.app.foodmandu.model.orderHistoryDetail.OrderStatusMain;
import com.app.foodmandu.util.DialogUtil;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageResizeUtil;
import com.app.foodmandu.util.PermissionUtil;
import com.app.foodmandu.util.SlideViewAnimation;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.FadingTextView;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.routes.Routes;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailFragment extends MasterFragment<OrderHistoryDetailView, OrderHistoryDetailPresenter>
        implements HistoryDetailsListener, SwipeRefreshLayout.OnRefreshListener, OrderHistoryDetailView {

    /**
     * Request code used when starting LoginActivity from onCreate. onActivityResult compares
     * against it to reload the detail after a login.
     */
    public static int REQUEST_CODE = 999;
    /**
     * Food list from the latest load. setHistoryDetailsData compares each new list to it by
     * reference to decide whether to drop the item adapter. callReorder sends the whole list to
     * the presenter.
     */
    private ArrayList<Food> mFoodList;
    /**
     * Argument key under which the three-argument newInstance stores the order id. onCreate reads
     * it back as a String.
     */
    private static final String INTENT_ORDER_HISTORY = "intent_order_history";
    /**
     * Argument key used by the two-argument newInstance. When present it also sets the order type
     * and triggers the login check in onCreate.
     */
    private static final String INTENT_ORDER_ID = "intent_order_id";
    private static final String INTENT_ORDER_STATUS = "intent_order_status";
    /**
     * Key for the order type. getInt returns 0 when the key is missing, and setRecurringDates
     * treats only 2 as recurring.
     */
    private static final String INTENT_ORDER_TYPE = "intent_order_type";
    /**
     * The fragment is this layout's refresh listener. stopSwipeRefresh ends the spinner when a
     * load succeeds or fails.
     */
    @BindView(R.id.srlOrderDetail)
    SwipeRefreshLayout srlOrderDetail;
    /**
     * Covers the content until the first answer arrives. It is shown with the text hidden while
     * loading, shown with the text on error, and hidden together with the text on success.
     */
    @BindView(R.id.lytOverlay)
    FrameLayout lytOverlay;
    @BindView(R.id.txtOverlay)
    TextView txtOverlay;
    /**
     * Exactly one of the show and hide arrows is visible at a time, kept in step with isExpanding
     * by the two click handlers.
     */
    @BindView(R.id.imgShowItems)
    ImageView imgShowItems;
    @BindView(R.id.imgHideItems)
    ImageView imgHideItems;
    @BindView(R.id.txtRestaurantName)
    TextView txtRestaurantName;
    @BindView(R.id.txtOrderNo)
    TextView txtOrderNo;
    @BindView(R.id.txtDeliverDate)
    TextView txtDeliverDate;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.txt_deliver_to)
    TextView txtDeliverTo;
    @BindView(R.id.txt_special_instruction)
    TextView txtSpecialInstruction;
    @BindView(R.id.txtNoItems)
    TextView txtNoItems;
    @BindView(R.id.txtOrderDate)
    TextView txtOrderDate;
    @BindView(R.id.rcvshoppingCartItem)
    RecyclerView rcvshoppingCartItem;
    @BindView(R.id.rcvTotals)
    RecyclerView rcvTotals;
    @BindView(R.id.txtOrderTime)
    TextView txtOrderTime;

    @BindView(R.id.lytDays)
    LinearLayout lytDays;

    @BindView(R.id.txtOrderEnd)
    TextView txtOrderEnd;

    @BindView(R.id.txtOrderStart)
    TextView txtOrderStart;

    @BindView(R.id.lytOrderRepeat)
    LinearLayout lytOrderRepeat;

    /**
     * The seven day views are only ever activated, by highlightSelectedDays, for digits 1 (Sunday)
     * through 7 (Saturday).
     */
    @BindView(R.id.id_sun)
    TextView sunday;

    @BindView(R.id.id_mon)
    TextView monday;

    @BindView(R.id.id_tue)
    TextView tuesday;

    @BindView(R.id.id_wed)
    TextView wednesday;

    @BindView(R.id.id_thu)
    TextView thursday;

    @BindView(R.id.id_fri)
    TextView friday;

    @BindView(R.id.id_sat)
    TextView saturday;

    @BindView(R.id.imgOrderStatus)
    ImageView imgOrderStatus;

    @BindView(R.id.txtPaymentMethod)
    TextView txtPaymentMethod;

    @BindView(R.id.lytOrderStatus)
    RelativeLayout lytOrderStatus;

    @BindView(R.id.lytOrderStatusSeparator)
    View lytOrderStatusSeparator;

    @BindView(R.id.txtOrderStatusHeader)
    TextView txtOrderStatusHeader;

    @BindView(R.id.txtCancelReason)
    TextView txtCancelReason;

    @BindView(R.id.lytOrderRating)
    FrameLayout lytOrderRating;

    @BindView(R.id.lytFeedbackSeparator)
    View lytFeedbackSeparator;

    /**
     * showFeedback gives this view a one-element text array chosen by whether the order already
     * has a feedback id.
     */
    @BindView(R.id.txtFeedback)
    FadingTextView txtFeedback;

    @BindView(R.id.lytRatedOrder)
    FrameLayout lytRatedOrder;

    @BindView(R.id.lytRateOrder)
    FrameLayout lytRateOrder;

    /**
     * Shows the stored feedback score once the order has been rated.
     */
    @BindView(R.id.rtbRatedOrder)
    RatingBar rtbRatedOrder;

    @BindView(R.id.lytDeliveryBoy)
    RelativeLayout lytDeliveryBoy;

    @BindView(R.id.lytDeliverySeparator)
    View lytDeliverySeparator;

    @BindView(R.id.nsvOrderHistoryDetail)
    NestedScrollView nestedScrollView;

    @BindView(R.id.imgDeliveryBoy)
    ImageView imgDeliveryBoy;

    @BindView(R.id.txtDeliveryBoyName)
    TextView txtDeliveryBoyName;

    @BindView(R.id.txtDeliveryBoyDetail)
    TextView txtDeliveryBoyDetail;

    @BindView(R.id.btnTrackOrder)
    Button btnTrackOrder;

    @BindView(R.id.lytTrackOrder)
    RelativeLayout lytTrackOrder;

    @BindView(R.id.lytContent)
    LinearLayout lytContent;

    @BindView(R.id.txtEmpty)
    TextView txtEmpty;

    @BindView(R.id.linItemDetail)
    LinearLayout linItemDetail;

    @BindView(R.id.txtItemsOrdered)
    TextView txtItemsOrdered;

    @BindView(R.id.lytCallRider)
    RelativeLayout lytCallRider;

    @BindView(R.id.btnCancelOrder)
    Button btnCancelOrder;

    @BindView(R.id.lytCancelOrder)
    LinearLayout lytCancelOrder;

    @BindView(R.id.lytReorder)
    RelativeLayout lytReorder;

    @BindView(R.id.imgRestaurantImage)
    ImageView imgRestaurantImage;

    @BindView(R.id.txtRestaurantLocation)
    TextView txtRestaurantLocation;

    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;

    @BindView(R.id.imgHome)
    ImageView imgHome;

    @BindView(R.id.imgBookmark)
    ImageView imgBookmark;

    @BindView(R.id.lytChatSupport)
    RelativeLayout lytChatSupport;

    @BindView(R.id.lytCallSupport)
    RelativeLayout lytCallSupport;

    @BindView(R.id.txtCustomerSupport)
    TextView txtCustomerSupport;

    /**
     * Supplies the stored chat credentials that configureSyneVikChat passes to SyneVik.initialize.
     */
    private SyneVikDbManager syneVikDbManager = new SyneVikDbManager();

    /**
     * Set only when the host is OrderHistoryDetailAcivity. Each use repeats that instanceof check,
     * so other hosts never reach it.
     */
    private OrderCancellationListener orderCancellationListener;
    /**
     * The loaded order, null until the first setHistoryDetailsData. Reorder, bookmark, feedback
     * and chat data all read it.
     */
    private OrderHistory mOrderHistory;
    private OrderHistoryHttpService mOrderHistoryHttpService;
    private CartItemAdapter mFoodListAdapter;
    private CartSubTotalAdapter mTotalListAdapter;
    /**
     * Order id taken from whichever argument key is present. While it is null,
     * getOrderHistoryDetailRequest sends nothing.
     */
    private String mOrderId;
    /**
     * Read in onCreate only on the INTENT_ORDER_ID path, and again on every onResume for either
     * factory.
     */
    private int mOrderType;
    /**
     * One list reused across loads: populateSubTotalListView clears and refills it, then builds a
     * new totals adapter over it.
     */
    private ArrayList<ShoppingCartTotals> shoppingCartTotalList = new ArrayList<>();
    /**
     * The number most recently picked for a call, from the rider or support list. It is kept so
     * onRequestPermissionsResult can still place the call once permission arrives.
     */
    private String delBoyPhoneNo = "";
    /**
     * True while the ordered-items section is expanded. onItemsOrderedClicked uses it to choose
     * between expand and collapse.
     */
    private boolean isExpanding = false;
    /**
     * Reset from the loaded order by getBookmarkIconByData on each load, and flipped locally by
     * each bookmark click before the request is sent.
     */
    private boolean isBookmarkOn = false;
    /**
     * The last loaded status, cancel, support and tip blocks. The click handlers and tipListener
     * read these instead of the view state.
     */
    private OrderStatusMain orderStatusMain;
    private CancelOrder cancelOrder;
    private CustomerSupport customerSupport;
    private CancelTip cancelTip;

    @NotNull
    @Override
    public OrderHistoryDetailPresenter createPresenter() {
        return new OrderHistoryDetailPresenter();
    }

    /**
     * Stores the status and the order id. The id goes under INTENT_ORDER_HISTORY, so onCreate
     * skips the login check, and mOrderType comes only from onResume.
     */
    public static OrderHistoryDetailFragment newInstance(OrderStatus orderStatus, String orderID,int orderType) {
        OrderHistoryDetailFragment fragment = new OrderHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_ORDER_STATUS, orderStatus);
        args.putSerializable(INTENT_ORDER_HISTORY, orderID);
        args.putInt(INTENT_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the id under INTENT_ORDER_ID, which makes onCreate read the type immediately and
     * prompt for login when needed.
     */
    public static OrderHistoryDetailFragment newInstance(String orderID,int orderType) {
        OrderHistoryDetailFragment fragment = new OrderHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_ORDER_ID, orderID);
        args.putInt(INTENT_ORDER_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The two keys are checked separately. If both were present, INTENT_ORDER_ID would win
            // because it is read second.
            if (getArguments().containsKey(INTENT_ORDER_HISTORY)) {
                mOrderId = getArguments().getString(INTENT_ORDER_HISTORY);
            }
            if (getArguments().containsKey(INTENT_ORDER_ID)) {
                mOrderId = getArguments().getString(INTENT_ORDER_ID);
                mOrderType = getArguments().getInt(INTENT_ORDER_TYPE);
                // Not logged in, and not already inside LoginActivity: show a toast and open login
                // for REQUEST_CODE. mOrderId stays set, so onViewCreated still sends the first
                // request, and onActivityResult sends another after a successful login.
                if (!Util.getLoginStatus() && !(getActivity() instanceof LoginActivity)) {
                    Toast.makeText(getContext(), getString(R.string.txtPleaseLogin), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        }

        // The host activity must implement OrderCancellationListener, or the cast throws
        // ClassCastException.
        if (getActivity() instanceof OrderHistoryDetailAcivity) {
            orderCancellationListener = (OrderCancellationListener) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        // Binds every @BindView field and @OnClick handler to the inflated view. The bound views
        // are null before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txvTitleBar.setText(getString(R.string.txtOrderDetail));
        txvTitleBar.setTypeface(null, Typeface.BOLD);
        // Layout managers must exist before any data arrives. initOrderHistoryHttpService then
        // sends the first request, so the refresh listener is attached after that load has begun.
        initAdapters();
        initOrderHistoryHttpService();
        srlOrderDetail.setOnRefreshListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenName("Order Detail");

        // Re-reads the order type on every resume, which also covers the three-argument factory
        // path where onCreate did not read it.
        if (getArguments() != null) {
            mOrderType = getArguments().getInt(INTENT_ORDER_TYPE);
        }
    }



    /**
     * Any RESULT_OK, whatever the request code, replays onResume. That only resends the screen
     * name and re-reads the order type. Coming back logged in from LoginActivity (REQUEST_CODE)
     * reloads the detail; LoginActivity sets no result, so the login status decides.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode==Activity.RESULT_OK){
            this.onResume();
        }
        // The service exists only after onViewCreated, so an activity result delivered earlier
        // skips the reload.
        if (requestCode == REQUEST_CODE && Util.getLoginStatus() && mOrderHistoryHttpService != null) {
            getOrderHistoryDetailRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10001 is the code passed to requestCallPermission in showCallConfirmationDialog. The
        // permission is checked again rather than read from grantResults. An empty delBoyPhoneNo
        // means no number was chosen, so no call is placed.
        if (requestCode == 10001 && PermissionUtil.checkHasCallPermission(getContext())) {
            // Permission granted.
            if (!delBoyPhoneNo.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + delBoyPhoneNo)));
            }
        }
    }

    //region onclicks

    @Override
    public void onRefresh() {
        // Same request as the first load, progress dialog included. setHistoryDetailsData or
        // onError stops the spinner.
        getOrderHistoryDetailRequest();
    }

    @OnClick(R.id.btnCancelOrder)
    public void onCancelOrderClicked() {
        // Uses the cancel options from the last load. The button sits in lytCancelOrder, which
        // updateView shows only when the order allows cancellation. The progress dialog opened on
        // a choice is dismissed by the request callbacks in cancelRecurringOrder.
        DialogUtil.showCancelOrderDialog(getContext(), cancelOrder.getCancelOptionsList(), new OnCancelOrderClickListener() {
            @Override
            public void onClick(int cancelReason, String reasonText) {
                Util.showProgressDialog(getString(R.string.txtWait), getActivity());
                cancelRecurringOrder(cancelReason, reasonText);
            }
        });
    }

    @OnClick(R.id.imgHome)
    void onHomeClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btnCallRider)
    public void onBtnCallRiderClicked() {
        // Needs a loaded status whose rider has at least one number. With several numbers, for
        // example two, a chooser opens and tapping position 1 confirms the second number; with one
        // number the confirmation opens directly.
        if (orderStatusMain != null && orderStatusMain.getDeliveryBoy() != null &&
                orderStatusMain.getDeliveryBoy().getPhone() != null && !orderStatusMain.getDeliveryBoy()
                .getPhone().isEmpty()) {
            List<String> riderContactNumbers = orderStatusMain.getDeliveryBoy().getPhone();
            if (riderContactNumbers.size() > 1) {
                DialogUtil.showContactListDialog(getContext(), riderContactNumbers, (position) -> {
                    showCallConfirmationDialog(riderContactNumbers.get(position));
                });
            } else {
                showCallConfirmationDialog(riderContactNumbers.get(0));
            }
        }

    }

    @OnClick(R.id.btnTrackOrder)
    void onTrackOrderClicked() {
        // delboyID is set by populateDeliveryBoy, which is also the only place lytTrackOrder is
        // made visible, so the button appears only after an id was parsed.
        getContext().startActivity(new Intent(getContext(), MapActivity.class)
                .putExtra("ID", delboyID));
    }

    @OnClick(R.id.linHeaderOfItem)
    public void onItemsOrderedClicked() {
        // Toggles the items section from the flag rather than from view visibility.
        if (isExpanding) {
            onHideItemClicked();
        } else {
            onShowItemClicked();
        }
    }

    @OnClick(R.id.imgShowItems)
    public void onShowItemClicked() {
        // The flag and arrows change immediately, while the animation runs on linItemDetail.
        SlideViewAnimation.expand(linItemDetail);
        isExpanding = true;
        imgHideItems.setVisibility(View.VISIBLE);
        imgShowItems.setVisibility(View.GONE);
    }

    @OnClick(R.id.imgHideItems)
    public void onHideItemClicked() {
        SlideViewAnimation.collapse(linItemDetail);
        isExpanding = false;
        imgShowItems.setVisibility(View.VISIBLE);
        imgHideItems.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnReorder)
    void onReorderClicked() {
        // Sends the vendor id of the loaded order to the presenter. The reorder bar is shown only
        // by populateReorder, which runs after a load has set mOrderHistory.
        presenter.proceedReorder((mOrderHistory.getVendorId()));
    }

    @OnClick(R.id.lytCallSupport)
    public void onCallSupportClicked() {
        // Same flow as the rider call: several support numbers open a chooser, one number goes
        // straight to confirmation, and none does nothing.
        if (customerSupport != null && customerSupport.getPhone() != null && !customerSupport.getPhone().isEmpty()) {
            List<String> phoneNumber = customerSupport.getPhone();
            if (phoneNumber.size() > 1) {
                DialogUtil.showContactListDialog(getContext(), phoneNumber, new OnViewClickListener() {
                    @Override
                    public void onClick(int position) {
                        showCallConfirmationDialog(phoneNumber.get(position));
                    }
                });
            } else {
                showCallConfirmationDialog(phoneNumber.get(0));
            }
        }
    }

    @OnClick(R.id.lytChatSupport)
    public void onChatSupportClicked() {
        configureSyneVikChat();
    }

    @OnClick(R.id.imgBookmark)
    void onImgBookmarkClicked() {
        // Ignored until an order is loaded, because the request needs its order id.
        if (mOrderHistory == null) {
            return;
        }
        // The state and icon change before the request is sent, and the request carries the new
        // state. The next load overwrites isBookmarkOn with the server value.
        isBookmarkOn = !isBookmarkOn;
        imgBookmark.setImageResource(getBookmarkIcon());
        mOrderHistoryHttpService.doOrderBookmarkWithEvent(isBookmarkOn, mOrderHistory.getOrderId());
    }

    //endregion


    //region override methods

    private Integer delboyID;

    @Override
    public void setHistoryDetailsData(OrderHistory orderHistory, List<Food> foodList, List<ShoppingCartTotals> shoppingCartTotalsList,
                                      OrderStatusMain orderStatusMain, CancelOrder cancelOrder, CustomerSupport customerSupport, CancelTip cancelTip) {
        // Hides the loading or error cover.
        lytOverlay.setVisibility(View.GONE);
        txtOverlay.setVisibility(View.GONE);
        stopSwipeRefresh();
        mOrderHistory = orderHistory;
        // A new list reference drops the item adapter so setFoodAdapter builds one for it. The
        // same reference keeps the adapter, which is only notified.
        if (foodList != mFoodList) {
            mFoodListAdapter = null;
        }
        // The cast succeeds only when the service hands over an ArrayList or null.
        mFoodList = (ArrayList<Food>) foodList;
        this.orderStatusMain = orderStatusMain;
        this.cancelOrder = cancelOrder;
        this.customerSupport = customerSupport;
        this.cancelTip = cancelTip;
        // The logo comes from the locally stored restaurant. If no restaurant matches, the image
        // view is left as it was.
        Restaurant restaurantDTO = Restaurant.searchByDTOId(mOrderHistory.getVendorId());
        if (restaurantDTO != null) {
            ImageLoadUtil.loadImage(restaurantDTO.getVendorLogo(), imgRestaurantImage, R.drawable.foodmandu_placeholder);
        }
        // All fields are assigned above these calls because the calls read them: the totals list
        // and auto-expand read cancelTip, updateView reads customerSupport and mFoodList, and
        // reorder, recurring dates and bookmark read mOrderHistory.
        populateSubTotalListView(shoppingCartTotalsList);
        autoExpandIfCancelTipAvailable();
        updateView();
        populateOrderStatusView(orderStatusMain);
        populateCustomerSupport(customerSupport);
        populateReorder();
        setRecurringDates();
        showBookmarkIcon();
        // Closes the progress dialog opened by getOrderHistoryDetailRequest.
        Util.dismissProgressDialog();
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    @Override
    public void onError() {
        // Shows the cover with its text so the failed load is visible. Pulling to refresh retries.
        stopSwipeRefresh();
        lytOverlay.setVisibility(View.VISIBLE);
        txtOverlay.setVisibility(View.VISIBLE);
    }



    //endregion


    //region private methods

    private void showCallConfirmationDialog(String phoneNumber) {
        // Stored before the dialog opens, because the permission path places the call later from
        // this field.
        delBoyPhoneNo = phoneNumber;
        DialogUtil.showPoseNegMessageDialog(getContext(), getString(R.string.title_confirm),
                getString(R.string.confirm_call),
                getString(R.string.btn_yes),
                getString(R.string.btn_no),
                true, new OnDialogClickListener<Void>() {
                    @Override
                    public void onPosClicked() {

                        // Without call permission, the request is made and this click ends.
                        // onRequestPermissionsResult places the call after the user grants it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + delBoyPhoneNo));
                        if (!PermissionUtil.checkHasCallPermission(getContext())) {
                            PermissionUtil.requestCallPermission(getActivity(), 10001);
                            return;
                        }
                        if (getContext() != null) {
                            getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void onNegClicked() {
                        //no action
                    }
                });
    }

    private void initAdapters() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager layoutManagerTotalCart = new LinearLayoutManager(getContext());
        rcvshoppingCartItem.setLayoutManager(layoutManager);
        // Nested scrolling is off in both lists so they scroll with the enclosing
        // NestedScrollView. Adapters are attached only when data arrives.
        rcvshoppingCartItem.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));
        rcvshoppingCartItem.setNestedScrollingEnabled(false);
        rcvTotals.setLayoutManager(layoutManagerTotalCart);
        rcvTotals.addItemDecoration(new HorizontalDividerItemDecoration(getContext()));
        rcvTotals.setNestedScrollingEnabled(false);

    }

    private void initOrderHistoryHttpService() {
        mOrderHistoryHttpService = new OrderHistoryHttpService(getContext());
        // The listener must be set before the request so its answer reaches setHistoryDetailsData
        // or onError.
        mOrderHistoryHttpService.mHistoryDetailsListener = this;
        mOrderHistoryHttpService.setSwipeToRefresh();
        // Overlay without text acts as a loading cover until the first answer.
        lytOverlay.setVisibility(View.VISIBLE);
        txtOverlay.setVisibility(View.GONE);
        getOrderHistoryDetailRequest();
    }

    private void getOrderHistoryDetailRequest() {
        // Without an order id, nothing is sent and no progress dialog opens.
        if (mOrderId != null) {
            Util.showProgressDialog("", getContext());
            mOrderHistoryHttpService.getOrderHistoryDetail(mOrderId);        }
    }

    private void populateOrderStatusView(OrderStatusMain orderStatusMain) {
        ImageLoadUtil.loadHomeImage(getContext(), orderStatusMain.getStatusImage(), imgOrderStatus, R.drawable.ph_o);
        ImageResizeUtil.setLayoutOHeight(getContext(), imgOrderStatus);

        // Rating is hidden first so only showHideLayoutsByStatus can show it again. A reload with
        // a different status therefore hides it.
        lytOrderRating.setVisibility(View.GONE);
        lytFeedbackSeparator.setVisibility(View.GONE);

        boolean isTitlePresent = orderStatusMain.getTitle() != null && !orderStatusMain.getTitle().isEmpty();
        if (isTitlePresent) {
            txtOrderStatusHeader.setText(orderStatusMain.getTitle());
            txtOrderStatusHeader.setVisibility(View.VISIBLE);
        } else {
            txtOrderStatusHeader.setVisibility(View.GONE);
        }

        boolean isCancellationReasonPresent = orderStatusMain.getCancellationReason() != null &&
                !orderStatusMain.getCancellationReason().isEmpty();
        if (isCancellationReasonPresent) {
            txtCancelReason.setText(orderStatusMain.getCancellationReason());
            txtCancelReason.setVisibility(View.VISIBLE);
        } else {
            txtCancelReason.setVisibility(View.GONE);
        }

        showHideLayoutsByStatus(orderStatusMain);
        // Whether the rider section shows depends on the order's own flag, not on the status
        // value.
        if (mOrderHistory != null && mOrderHistory.isShowRiderSection()) {
            lytDeliveryBoy.setVisibility(View.VISIBLE);
            lytDeliverySeparator.setVisibility(View.VISIBLE);
            populateDeliveryBoy(orderStatusMain.getDeliveryBoy());
        } else {
            lytDeliveryBoy.setVisibility(View.GONE);
            lytDeliverySeparator.setVisibility(View.GONE);
        }
    }

    private void populateCustomerSupport(CustomerSupport customerSupport) {
        txtCustomerSupport.setText(customerSupport.getTitle());
    }

    private void populateReorder() {
        // This only shows the bar and never hides it, so the bar stays visible on later loads once
        // shown.
        if(mOrderHistory.isCanReorder()){
            showReorderToolbar();
        }
    }

    private void showReorderToolbar() {
        lytReorder.setVisibility(View.VISIBLE);
    }

    @Override
    public void doReorder() {
        // Asks for confirmation; yes runs callReorder, no does nothing.
        if (getContext() == null) {
            return;
        }
        DialogUtil.showPoseNegMessageDialog(getContext(), getString(R.string.title_confirm),
                getString(R.string.confirm_reorder), getString(R.string.btn_yes), getString(R.string.btn_no),
                true, new OnDialogClickListener<Void>() {
                    @Override
                    public void onPosClicked() {
                        callReorder();
                    }

                    @Override
                    public void onNegClicked() {

                    }
                });
    }

    @Override
    public void showVendorUnavailableMessage(@Nullable Integer messageResId) {
        if (messageResId != null) {
            errorsDialog(getString(messageResId));
        }
    }

    @Override
    public void navigateToBasket(@NotNull ArrayList<String> mLocationMetas, @Nullable String keyword) {
        if (getContext() != null) {
            Routes.INSTANCE.navigateToBasket(getContext(), mLocationMetas, keyword);
        }
    }

    @Override
    public void checkItemInBasket() {
        // Asks the presenter to check for an existing basket of this vendor. showItemInBaskedUI
        // receives the result.
        presenter.syncShoppingCart(mOrderHistory.getVendorId());
    }

    @Override
    public void showItemInBaskedUI(@Nullable ShoppingCart existingCart) {
        if (existingCart == null) {
            // No basket for this restaurant yet: reorder straight away, after the confirmation.
            doReorder();
            return;
        }

        // With an existing basket, update reorders without the yes/no confirmation, and delete
        // asks the presenter to remove that vendor's basket. The dialog receives the existing
        // cart's restaurant id.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXISTING_CART_ID",existingCart.getmRestaurantId());
        ExistingItemsDialogFragment existingItemsDialog = new ExistingItemsDialogFragment(new OnExistingItemsClicked() {
            @Override
            public void onUpdateClicked() {
                callReorder();
            }

            @Override
            public void onDeleteClicked() {
                presenter.deleteExistingCart(mOrderHistory.getVendorId());
            }
        });
        existingItemsDialog.setArguments(bundle);
        // A detached fragment has no fragment manager, and the dialog is then not shown.
        if (getFragmentManager() != null) {
            existingItemsDialog.show(getFragmentManager(), ExistingItemsDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void callReorder() {
        // Sends every item of the loaded order along with its vendor id.
        presenter.doReorder(mFoodList, mOrderHistory.getVendorId());
    }

    @Override
    public void showNoItems(@Nullable Integer noVendorId) {
        // This override shows a string resource in an error dialog; the private showNoItems()
        // below only toggles txtNoItems.
        if (noVendorId != null) {
            errorsDialog(getString(noVendorId));
        }
    }

    private void showHideLayoutsByStatus(OrderStatusMain orderStatusMain)
    {
        // Compared after upper-casing, so "delivered" and "Complete" both show feedback, and every
        // other status leaves the rating section hidden.
        switch (orderStatusMain.getStatus().toUpperCase()) {
            case "DELIVERED":
            case "COMPLETE":
                showFeedback();
                break;
        }
    }

    private void populateDeliveryBoy(DeliveryBoy deliveryBoy) {
        // The rider id arrives as text. Integer.parseInt throws NumberFormatException for a
        // non-numeric value, before any rider view is filled.
        delboyID=Integer.parseInt(deliveryBoy.getId());
        ImageLoadUtil.loadImage(deliveryBoy.getImage(),imgDeliveryBoy,R.drawable.ic_delboy_placeholder);
        txtDeliveryBoyName.setText(deliveryBoy.getName());
        txtDeliveryBoyDetail.setText(deliveryBoy.getDetails());
        // Call and track buttons follow the rider's own flags, set again on each load.
        if (deliveryBoy.isCallRiderAvailable()) {
            lytCallRider.setVisibility(View.VISIBLE);
        } else {
            lytCallRider.setVisibility(View.GONE);
        }

        if (deliveryBoy.isTrackRiderAvailable()) {
            lytTrackOrder.setVisibility(View.VISIBLE);
        } else {
            lytTrackOrder.setVisibility(View.GONE);
        }
    }

    private void showFeedback() {
        String[] strings = {getString(R.string.txtRateExperience)};
        String[] ratedStrings = {getString(R.string.txtServiceExperience)};

        lytOrderRating.setVisibility(View.VISIBLE);
        lytFeedbackSeparator.setVisibility(View.VISIBLE);
        // A feedback id of 0 marks an order not yet reviewed and shows the rate-experience text;
        // any other id shows the service-experience text.
        txtFeedback.setTexts(mOrderHistory.getOrderFeedbackId() == 0 ? strings : ratedStrings);

        // A score above zero shows the read-only bar instead of the rate prompt; for example a
        // score of 4 sets four stars.
        if (mOrderHistory.getFeedbackScore() > 0) {
            lytRateOrder.setVisibility(View.GONE);
            lytRatedOrder.setVisibility(View.VISIBLE);
            rtbRatedOrder.setRating((float) mOrderHistory.getFeedbackScore());
        } else {
            lytRateOrder.setVisibility(View.VISIBLE);
            lytRatedOrder.setVisibility(View.GONE);
        }

        // The whole rating block, rated or not, opens the feedback screen.
        lytOrderRating.setOnClickListener(v -> {
            navigateToFeedback();
        });
    }

    private void setRecurringDates() {
        // order type 2 is a recurring order
        if (mOrderType == 2) {
            // Day and repeat sections show start, end and time, and the days are highlighted from
            // the digit string.
            lytDays.setVisibility(View.VISIBLE);
            lytOrderRepeat.setVisibility(View.VISIBLE);
            txtOrderStart.setText(mOrderHistory.getRecurringStartDate());
            txtOrderEnd.setText(mOrderHistory.getRecurringEndDate());
            txtOrderTime.setText(mOrderHistory.getRecurringTime());
            highlightSelectedDays(mOrderHistory.getRecurringDaysOfWeek());
        } else {
            lytDays.setVisibility(View.GONE);
            lytOrderRepeat.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        // The order date arrives as month/day/year with 24-hour time and is shown as abbreviated
        // month, day, year and 12-hour time with AM/PM. Both formats use the default locale, and a
        // parse failure leaves the date text unchanged.
        SimpleDateFormat standardDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy h:mma");

        // customerSupport is dereferenced without a check, so a load must supply a support block.
        if(customerSupport.isShowChatOption()){
            lytChatSupport.setVisibility(View.VISIBLE);
        }else{
            lytChatSupport.setVisibility(View.GONE);
        }

        // Cancellation is offered only when the loaded order allows it; otherwise the whole cancel
        // block is hidden.
        if(mOrderHistory != null && mOrderHistory.isAllowCancellation()){
            lytCancelOrder.setVisibility(View.VISIBLE);
        }else{
            lytCancelOrder.setVisibility(View.GONE);
        }

        if (txtOrderDate != null)
            try {
                txtOrderDate.setText(dateFormat.format(standardDateFormat.parse(mOrderHistory.getOrderDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }

        txtRestaurantName.setText(mOrderHistory.getVendorName());
        // The order number is shown with a leading "#".
        txtOrderNo.setText("#" + mOrderHistory.getOrderNumber());

        setRestaurantLocation();

        if (txtPaymentMethod != null) {
            txtPaymentMethod.setText(mOrderHistory.getPaymentMethod());
        }

        txtDeliverDate.setText(mOrderHistory.getDeliveryDateTime());
        // The total arrives as text and is parsed to a double, so "450" becomes "Rs. 450.00". A
        // non-numeric total throws NumberFormatException.
        txtTotal.setText(String.format("Rs. %.2f", Double.parseDouble
                (mOrderHistory.getOrderTotal())));
        // Builds name, organization, address and phone on separate lines. An empty organization
        // adds nothing, so no blank line appears between name and address.
        txtDeliverTo.setText(mOrderHistory.getFullName() + "\n" + (mOrderHistory.getOrganization().isEmpty() ?
                mOrderHistory.getOrganization() : mOrderHistory.getOrganization() + "\n") +
                mOrderHistory.getDeliveryAddress() + "\n" +
                mOrderHistory.getPhoneNumber());

        // A missing or empty note leaves the view's existing text in place.
        if (mOrderHistory.getOrderNote() != null && !mOrderHistory.getOrderNote().isEmpty()) {
            txtSpecialInstruction.setText(mOrderHistory.getOrderNote());
        }

        // A non-empty list builds or refreshes the item list; an empty or null list shows the
        // no-items text.
        if (mFoodList != null && mFoodList.size() > 0) {
            hideNoItems();
            setFoodAdapter();
        } else {
            showNoItems();
        }
    }

    private void setRestaurantLocation() {
        // The vendor id must parse as an integer to look up the cached location. When no entry
        // matches, the view is hidden, and nothing here shows it again.
        HomeSubCategoryDTO restaurantLocation = HomeSubCategoryDTO.getHomeSubCategoryById(Integer.parseInt(mOrderHistory.getVendorId()));
        if (restaurantLocation != null) {
            txtRestaurantLocation.setText(restaurantLocation.getVendorLocation());
        }else {
            txtRestaurantLocation.setVisibility(View.GONE);
        }
    }

    private void hideNoItems() {
        txtNoItems.setVisibility(View.GONE);
    }

    private void showNoItems() {
        txtNoItems.setVisibility(View.VISIBLE);
    }

    private void setFoodAdapter() {
        // For three items the header reads "3 " followed by the items-ordered label.
        txtItemsOrdered.setText(mFoodList.size() + " " + getString(R.string.txtItemsOrdered));
        if (rcvshoppingCartItem != null) {
            // The adapter is created again whenever a load delivers a new list. updateView calls
            // this only for a non-empty list, so get(0) is safe and supplies the restaurant id.
            // Otherwise the existing adapter is only notified.
            if (mFoodListAdapter == null) {
                //TODO CLICKlISTENER IMPLEMENTATION
                mFoodListAdapter = new CartItemAdapter(getContext(), mFoodList, mFoodList.get(0).getRestaurantId(), true, (position) -> {
                });
            } else {
                mFoodListAdapter.notifyDataSetChanged();
            }
            // The adapter is attached again on each call, whether newly built or merely notified.
            rcvshoppingCartItem.setAdapter(mFoodListAdapter);
        }
    }

    private void navigateToFeedback() {
        // Opens feedback in R.id.container with the order id and its existing feedback id, so the
        // feedback screen can tell a new review from an existing one.
        Routes.INSTANCE.openFragment(R.id.container, getContext(), SendFeedbackFragmentNew.newInstance(mOrderId, mOrderHistory.getOrderFeedbackId()),true);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
        }
    }

    private void highlightSelectedDays(String recurringDaysOfWeek) {
        // Each character is read as a digit, so "135" activates Sunday, Tuesday and Thursday.
        // Characters outside 1 to 7 are ignored, and no day is ever deactivated.
        for (int i = 0; i < recurringDaysOfWeek.length(); i++) {
            switch (Character.getNumericValue(recurringDaysOfWeek.charAt(i))) {
                case 1:
                    sunday.setActivated(true);
                    break;
                case 2:
                    monday.setActivated(true);
                    break;
                case 3:
                    tuesday.setActivated(true);
                    break;
                case 4:
                    wednesday.setActivated(true);
                    break;
                case 5:
                    thursday.setActivated(true);
                    break;
                case 6:
                    friday.setActivated(true);
                    break;
                case 7:
                    saturday.setActivated(true);
                    break;
            }
        }
    }

    private void populateSubTotalListView(List<ShoppingCartTotals> shoppingCartTotalses) {
        if (rcvTotals != null) {
            // The totals are copied into the reused list, then a new adapter is built. The
            // cancel-tip option is enabled only when the tip block says true; Boolean.TRUE.equals
            // also treats a null flag as false.
            shoppingCartTotalList.clear();
            shoppingCartTotalList.addAll(shoppingCartTotalses);
            mTotalListAdapter = new CartSubTotalAdapter(getContext(), shoppingCartTotalList, false,false,cancelTip!=null &&
                    Boolean.TRUE.equals(cancelTip.getCanCancelTip()), tipListener);
            mTotalListAdapter.notifyDataSetChanged();
            rcvTotals.setAdapter(mTotalListAdapter);
        }
    }

    private void cancelRecurringOrder(int cancelReasonId, String reasonText) {
        // Posts the order id, reason id and reason text built by makeCancelOrderJson.
        FoodManduRestClient.postJson("order/CancelOrderByReason ", makeCancelOrderJson(cancelReasonId, reasonText), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                Util.dismissProgressDialog();
                try {
                    // A non-empty MsgText is shown first, and the host is notified and the detail
                    // reloaded only after the dialog callback. Without a message, both happen at
                    // once. A body that fails to parse is only printed.
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.optString("MsgText");
                    if (!msg.isEmpty()) {
                        Util.successDialogCallback(getContext(), msg, (message) -> {
                            if (getActivity() instanceof OrderHistoryDetailAcivity) {
                                orderCancellationListener.orderCancelled(mOrderId);
                            }
                            getOrderHistoryDetailRequest();
                            return true;
                        });
                    } else {
                        if (getActivity() instanceof OrderHistoryDetailAcivity) {
                            orderCancellationListener.orderCancelled(mOrderId);
                        }
                        getOrderHistoryDetailRequest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                Util.dismissProgressDialog();
                // A failure with no body is reported as a lost connection; a refusal shows the
                // server's Message (the body itself when it is not JSON).
                if (responseBody == null) {
                    Util.toast(getActivity(), getString(R.string.errorNoConnection));
                } else {
                    try {
                        Util.errorsDialog(getContext(), new JSONObject(responseBody).getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(getContext(), responseBody);
                    }
                }
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }
        });
    }

    /**
     * Field names must match what the cancel endpoint expects: OrderId, CancelReasonId and Reason.
     */
    private RequestParams makeCancelOrderJson(int cancelReasonId, String reasonText) {
        RequestParams params = new RequestParams();
        params.put("OrderId", mOrderId);
        params.put("CancelReasonId", cancelReasonId);
        params.put("Reason", reasonText);
        return params;
    }

    private void configureSyneVikChat() {

        SyneVikCredentials syneVikCredentials = syneVikDbManager
                .getCredentials();

        // The progress dialog is dismissed by the initialize callbacks.
        Util.showProgressDialog("", getContext());
        String userID = "";
        String fullname = "";
        String email = "";
        String phoneNumber = "";

        UserInfo userInfo = Util.getUserInfo();
        if (userInfo != null) {
            // The SyneVik user id is the order id, not the account's user id. With no logged-in
            // user all four values stay empty.
            userID = String.valueOf(mOrderId);
            fullname = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();

        }

        Map<String, Object> mapCustomData = new HashMap<>();
        // Order details are attached only once an order is loaded, and customerId falls back to 0
        // without a logged-in user.
        if (mOrderHistory != null) {
            mapCustomData.put("vendor", mOrderHistory.getVendorName());
            mapCustomData.put("orderNumber", mOrderHistory.getOrderNumber());
            mapCustomData.put("customerId", userInfo != null ? userInfo.getUserId() : 0);
            mapCustomData.put("deliveryDateTime", mOrderHistory.getDeliveryDateTime());
        }

        HCUser syneVikUser = new HCUser.Builder()
                .withUserId(userID)
                .withName(fullname)
                .withEmail(email)
                .withPhone(phoneNumber)
                .withCustomData(mapCustomData)
                .build();

        if (getContext() == null) {
            return;
        }

        // Uses the stored organisation, app id and secret. On success the chat screen opens after
        // the dialog closes; on error only the dialog closes.
        SyneVik.initialize(syneVikCredentials.getOrganisation(), syneVikCredentials.getAppId(),
                syneVikCredentials.getSecret(), syneVikUser, null,
                new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        Util.dismissProgressDialog();
                        SyneVik.showChatScreen();
                    }

                    @Override
                    public void onError(@NotNull String error) {
                        super.onError(error);
                        Util.dismissProgressDialog();
                    }


                });

    }

    private void showBookmarkIcon() {
        // Called on each load, so the icon and isBookmarkOn follow the server value.
        imgBookmark.setImageResource(getBookmarkIconByData());
    }

    private int getBookmarkIcon() {
        // Icon for the local state after a click.
        return isBookmarkOn ? R.drawable.bg_bookmark_on : R.drawable.bg_bookmark;
    }

    private int getBookmarkIconByData() {
        // Also syncs isBookmarkOn so the next click flips the server value rather than a stale
        // local one.
        isBookmarkOn = mOrderHistory.isBookmarked();
        return mOrderHistory.isBookmarked() ? R.drawable.bg_bookmark_on : R.drawable.bg_bookmark;
    }


    private void stopSwipeRefresh() {
        // Only resets the spinner when a pull started it, since the first load and the other
        // reloads do not show it.
        if (srlOrderDetail.isRefreshing()) {
            srlOrderDetail.setRefreshing(false);
        }
    }

    private void autoExpandIfCancelTipAvailable() {
        // Expands the items section when the tip can be cancelled. Repeated loads call
        // onShowItemClicked again even when it is already open.
        if (cancelTip != null && cancelTip.getCanCancelTip() != null && cancelTip.getCanCancelTip()) {
           onShowItemClicked();
        }
    }

    /**
     * Passed to each totals adapter. Only the cancel-tip action does anything here.
     */
    private RiderTipListener tipListener = new RiderTipListener() {
        @Override
        public void onTipSelected(@Nullable String txicode) { //no action

        }

        @Override
        public void onCancelTipClicked() {
            Logger.d("canceltip","canceltipclicked");
            // The dialog gets the order id and the alert text from the last load, and its
            // completion callback reloads the detail through onRefresh.
            CancelTipDialogFragment cancelReasonFragment = new CancelTipDialogFragment(mOrderId,
                    cancelTip.getCancelTipAlertMsg(),()->{
                        onRefresh();
            });
            // Shows the dialog only while the fragment is attached to an activity.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                cancelReasonFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "CancelReason");
            }
        }
    };
}

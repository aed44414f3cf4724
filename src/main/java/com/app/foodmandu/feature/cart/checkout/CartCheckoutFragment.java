/*
 * Runs the checkout screen for one restaurant's cart. The presenter loads a checkout
 * configuration, whose addresses, payment methods and delivery dates with time slots fill three
 * horizontal lists. Continue then runs a chain of steps: local checks, cart sync, a total request
 * answered in setShoppingCartTotal, address and delivery-type checks, restaurant coordinates, and
 * a driving-route request. The route answer builds the CartUserDetail for server validation, and
 * onSuccess can then open the confirmation screen. User choices are kept both as list indexes and
 * as ids or value strings, so a configuration reload can restore them. Address edits come back
 * through target request code 222 into onActivityResult, which reloads the configuration.
 */
package com.app.foodmandu.feature.cart.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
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
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.cart.CartDeliverToFragment;
import com.app.foodmandu.feature.cart.addressList.CartDeliverToAdapter;
import com.app.foodmandu.feature.cart.deliveryDateTime.DeliveryDateAdapter;
import com.app.foodmandu.feature.cart.deliveryDateTime.DeliveryTimeAdapter;
import com.app.foodmandu.feature.cart.reviewAndConfirm.CartConfirmFragment;
import com.app.foodmandu.feature.http.RequestValidateService;
import com.app.foodmandu.feature.http.ShoppingCartService;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.CartUserDetail;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartTotalMain;
import com.app.foodmandu.model.UserAddressDetail;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.checkout.CheckoutConfig;
import com.app.foodmandu.model.checkout.PaymentObj;
import com.app.foodmandu.model.checkout.UserAddress;
import com.app.foodmandu.model.deliveryDateTime.AvailableDate;
import com.app.foodmandu.model.deliveryDateTime.TimeSlot;
import com.app.foodmandu.model.event.UserLocationData;
import com.app.foodmandu.model.listener.ShopingCartTotalListener;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.AddressConverter;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.libs.sweetAlertDialog.SweetAlertDialog;
import com.app.foodmandu.util.map.GoogleDirection;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.google.android.gms.maps.model.LatLng;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Fragment that is the CheckoutView for CheckoutPresenter and also receives refresh,
 * driving-route, address-list, request-validation and cart-total callbacks; most of these
 * callbacks move the checkout chain forward one step.
 */
public class CartCheckoutFragment extends MasterFragment<CheckoutView, CheckoutPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        GoogleDirection.OnDirectionResponseListener,
        CartDeliverToAdapter.OncartDeliverToListener,
        RequestValidateService.RequestValidateListener,
        ShopingCartTotalListener,
        CheckoutView {
    //intent extras
    private static final String INTENT_RESTAURANT_DATA = "intent_restaurant_data";
    private static final String INTENT_ORDER_TYPE = "intent_order_type";
    private static final String INTENT_CART_ID = "intent_cart_id";
    private static final String INTENT_DELIVERY_CHARGE = "intent_delivery_charge";
    private static final String INTENT_SUBTOTAL = "intent_subtotal";
    private static final String INTENT_DISTANCE = "intent_distance";
    private static final int PRECISION_DIGIT = 6;
    private static final String TAG = CartCheckoutFragment.class.getSimpleName();
    /**
     * These views are bound by ButterKnife.bind in onCreateView, so they are null until the first
     * inflation.
     */
    @BindView(R.id.whole)
    ViewGroup mWhole;
    @BindView(R.id.pull_to_refresh)
    SwipeRefreshLayout mPullToLoad;

    /**
     * Single-order layout, swapped against layoutRepeat by changeOrderSelection.
     */
    @BindView(R.id.lyt_single)
    View layoutSingle;
    /**
     * Weekday toggles whose activated state marks a chosen repeat day; validateHomeDeliveryForm
     * copies them into deliverydays.
     */
    @BindView(R.id.id_fri)
    TextView tvFri;
    @BindView(R.id.id_mon)
    TextView tvMon;
    @BindView(R.id.id_sat)
    TextView tvSat;
    @BindView(R.id.id_sun)
    TextView tvSun;
    @BindView(R.id.id_thu)
    TextView tvThu;
    @BindView(R.id.id_tue)
    TextView tvTue;
    @BindView(R.id.id_wed)
    TextView tvWed;

    @BindView(R.id.id_days)
    View daysView;

    //Repeat order views
    @BindView(R.id.lyt_repeat)
    View layoutRepeat;
    @BindView(R.id.edtStartDate)
    EditText edtStartDate;
    @BindView(R.id.edtEndDate)
    EditText edtEndDate;
    @BindView(R.id.rcvDeliveryDate)
    RecyclerView rcvDeliveryDate;
    @BindView(R.id.rcvDeliveryTime)
    RecyclerView rcvDeliveryTime;
    @BindView(R.id.edt_special_instruction)
    EditText edtSpecialInstruction;
    @BindView(R.id.rcvDeliveryAddress)
    RecyclerView rcvDeliveryAddress;
    @BindView(R.id.paymentsRecycler)
    RecyclerView paymentRecycleView;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    private CartDeliverToAdapter adapterDeliveryAddress;
    private String cartId;
    /**
     * Built by generateCartUserDetail once the route answer arrives; validateRequest dereferences
     * it, so it must exist before validation.
     */
    private CartUserDetail cartUserDetail;
    private GoogleDirection gd;
    /**
     * Route endpoints stored by initMapDirection; onResponse returns early without building the
     * order details when either is null.
     */
    private LatLng geoCodeStart, geoCodeEnd;
    /**
     * refresh is true during a pull-to-refresh, so init shows the refresh wheel;
     * populateServiceTime sets it back to false.
     */
    private boolean mIsFromStart, refresh;
    private LoadProgressWheel mLoadProgressWheel;
    private OrderType mOrderType;
    private Restaurant mRestaurant;
    private double mRestLatitude;
    private double mRestLongitude;
    private ArrayAdapter<String> pickupDateAdapter;
    private RequestValidateService mRequestValidateService;
    /**
     * Set to the current time by populateServiceTime; validateHomeDeliveryForm treats null as no
     * delivery date chosen.
     */
    private Calendar mSelectedDateCalendar;
    /**
     * Hour and minute joined without zero padding by initRdoPossible, for example 9:05 becomes
     * "9:5".
     */
    private String mSelectedTime;
    /**
     * True for a single order and false for a repeat order; it decides the layout, the date checks
     * and whether the date lists are filled.
     */
    private boolean isSingle = true;
    private Calendar endDate, startDate;
    /**
     * Seven flags with index 0 for Sunday through index 6 for Saturday; allocated by
     * initRepeatOrderRadio and null before then.
     */
    private boolean[] deliverydays;
    /**
     * Both lists are passed by reference to the date and time adapters, so they are cleared and
     * refilled in place and the adapters are notified afterwards.
     */
    private final List<AvailableDate> availableDaysList = new ArrayList<>();
    private final List<TimeSlot> availableTimeList = new ArrayList<>();
    /**
     * Index -1 means nothing chosen; dateTimeValid blocks Continue while either index is -1.
     */
    private int selectedDateIndex = -1, selectedTimeIndex = -1;
    private DeliveryDateAdapter deliveryDateAdapter;
    private DeliveryTimeAdapter deliveryTimeAdapter;
    private float subtotal = 0;
    private double distance = 0;
    private final ArrayList<UserAddressDetail> userAddressDetails = new ArrayList<>();
    private View view = null;
    /**
     * Driving distance from the route answer; openCartConfirmFragment chooses its branch from this
     * value.
     */
    private int totalDistanceMeter;
    /**
     * The intent_type extra returned by the address screen; a value of 1 makes setDeliverToAdapter
     * select the first address and then resets this to 0.
     */
    private int clickedType = -1;
    private String deliverycharge = "";
    private UserAddressDetail selectedUserAddressDetail;
    /**
     * Maps day names to values in the order the server sent them; a repeated name keeps its first
     * position and takes the later value.
     */
    private final LinkedHashMap<String, String> availableDays = new LinkedHashMap<>();
    /**
     * Set when the address screen returns and cleared by continueOnAddressSelected; while set,
     * openCartConfirmFragment does not move to the confirmation screen.
     */
    private boolean newAddressAdded = false;
    /**
     * Address id sent with every checkoutConfig request; 0 when no saved id exists.
     */
    private int userSelectedAddressId;
    private PaymentAdapter paymentAdapter;
    private ArrayList<PaymentObj> paymentObjs = new ArrayList<>();
    /**
     * Payment id picked by the user, or -1 so populatePaymentMethod falls back to the server's
     * default method.
     */
    private int selectedPaymentMethodId;
    /**
     * Address id held before the address screen returned a new one; -1 means no pending check in
     * checkAddedAddressAndPopulateData.
     */
    private int userSelectedAddressIdBeforeAddingAddress = -1;
    /**
     * Id of the local ShoppingCart record for this restaurant, resolved in onCreate and sent with
     * each config request.
     */
    private int shoppingCartID;
    private ShoppingCartService shoppingCartService;
    /**
     * Chosen date and time values; an empty string means none, and a non-empty value lets
     * populateDeliveryDateTime find the same entry again after a reload.
     */
    private String selectedAvailableDate;
    private String selectedAvailableTime;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; state comes only
     * from the arguments Bundle.
     */
    public CartCheckoutFragment() {
    }

    /**
     * Stores every argument as a Serializable, so subtotal and totalDistance are boxed into Float
     * and Double, matching the casts in getArgs.
     */
    public static CartCheckoutFragment newInstance(Restaurant restaurant,
                                                   OrderType orderType,
                                                   String cartID,
                                                   float subtotal,
                                                   double totalDistance,
                                                   String deliverycharge) {
        CartCheckoutFragment fragment = new CartCheckoutFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_RESTAURANT_DATA, restaurant);
        args.putSerializable(INTENT_ORDER_TYPE, orderType);
        args.putSerializable(INTENT_CART_ID, cartID);
        args.putSerializable(INTENT_DELIVERY_CHARGE, deliverycharge);
        args.putSerializable(INTENT_SUBTOTAL, subtotal);
        args.putSerializable(INTENT_DISTANCE, totalDistance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CheckoutPresenter createPresenter() {
        return new CheckoutPresenter();
    }

    /**
     * Clears any coupon code on a hosting CartActivityNew each time the fragment is created. It
     * then reads the arguments and resolves the cart id. The result of findByRestaurantId is
     * dereferenced directly, so a local cart for the restaurant must already exist.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof CartActivityNew){
            ((CartActivityNew)getActivity()).setCouponCode("");
        }
        if (getArguments() != null) {
            // getArgs must run first because the cart lookup needs mRestaurant.
            getArgs();
            shoppingCartID = ShoppingCart.findByRestaurantId(mRestaurant.getRestaurantId()).getShoppingCartId();
        }
    }

    /**
     * Expects a Bundle built by newInstance; a missing subtotal or distance key would throw when
     * the null is unboxed into the primitive field.
     */
    private void getArgs() {
        mRestaurant = (Restaurant) getArguments().getSerializable(INTENT_RESTAURANT_DATA);
        mOrderType = (OrderType) getArguments().getSerializable(INTENT_ORDER_TYPE);
        cartId = (String) getArguments().getSerializable(INTENT_CART_ID);
        deliverycharge = (String) getArguments().getSerializable(INTENT_DELIVERY_CHARGE);
        subtotal = (Float) getArguments().getSerializable(INTENT_SUBTOTAL);
        distance = (Double) getArguments().getSerializable(INTENT_DISTANCE);
    }

    /**
     * The inflated view is cached in the field view, so when the fragment returns from the back
     * stack it reuses the same layout, bindings, progress wheel, route helper and total listener,
     * and this setup runs once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.cart_continue_fragment_new, container, false);
            ButterKnife.bind(this, view);
            setToolbarAlpha();
            new KeyboardUtils(getActivity()).hideKeyboard(mWhole);
            mLoadProgressWheel = new LoadProgressWheel(mPullToLoad, getContext());
            mPullToLoad.setOnRefreshListener(this);
            gd = new GoogleDirection(getContext(), mLoadProgressWheel);
            gd.setOnDirectionResponseListener(this);
            shoppingCartService = new ShoppingCartService(getContext());
            // Registers this fragment so that getTotalAmount results arrive in
            // setShoppingCartTotal.
            shoppingCartService.mShopingCartTotalListener = this;
        }
        return view;
    }

    private void showFragToolBar() {
        txvTitleBar.setText("Checkout");
        imgHome.setVisibility(View.VISIBLE);
        // Back arrow defers to the activity's back handling, which pops this fragment when it is
        // on the back stack.
        imgHome.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }

    /**
     * Runs on every view creation, including a reused cached view, so the configuration is
     * reloaded each time the screen comes back. initRecyclerView must come before init because the
     * populate methods use the adapters.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
        initRecyclerView();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Checkout");
    }

    /**
     * Resets the payment, date and time selections and then requests a fresh configuration. The
     * server defaults therefore apply unless values are set again before the answer arrives. A new
     * RequestValidateService is made on every call.
     */
    private void init() {
        if (refresh) {
            mLoadProgressWheel.showRefreshDialog();
        }

        // The saved address id must be loaded before checkoutConfig, which sends it.
        setSelectedAddressId();

        mRequestValidateService = new RequestValidateService(getContext(), mOrderType,
                mRestaurant);
        mRequestValidateService.mrequestValidateListener = this;
        selectedPaymentMethodId = -1;
        selectedAvailableDate = "";
        selectedAvailableTime = "";
        initListeners();
        initOrderRadio();
        initDeliverToAdapter();
        presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
    }


    /**
     * recurringDays holds digits 1 to 7 for Sunday to Saturday, tested with contains. For example
     * "135" gives toggles for Sunday, Tuesday and Thursday and disables the other four. A null
     * string returns at once, leaving every day view enabled with no toggle listener.
     */
    private void initListeners() {
        String recurringDays = mRestaurant.getRecurringDays();
        if (recurringDays == null)
            return;
        if (recurringDays.contains("1")) {
            tvSun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSun.setActivated(!tvSun.isActivated());
                }
            });
        } else tvSun.setEnabled(false);

        if (recurringDays.contains("2")) {
            tvMon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvMon.setActivated(!tvMon.isActivated());
                }
            });
        } else tvMon.setEnabled(false);

        if (recurringDays.contains("3")) {
            tvTue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvTue.setActivated(!tvTue.isActivated());
                }
            });
        } else tvTue.setEnabled(false);

        if (recurringDays.contains("4")) {
            tvWed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWed.setActivated(!tvWed.isActivated());
                }
            });
        } else tvWed.setEnabled(false);

        if (recurringDays.contains("5")) {
            tvThu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvThu.setActivated(!tvThu.isActivated());
                }
            });
        } else tvThu.setEnabled(false);

        if (recurringDays.contains("6")) {
            tvFri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFri.setActivated(!tvFri.isActivated());
                }
            });
        } else tvFri.setEnabled(false);

        if (recurringDays.contains("7")) {
            tvSat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSat.setActivated(!tvSat.isActivated());
                }
            });
        } else tvSat.setEnabled(false);
    }

    /**
     * Sets the horizontal layout only; the address adapter is made later by setDeliverToAdapter,
     * once address data has arrived.
     */
    private void initDeliverToAdapter() {
        LinearLayoutManager deliverToLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvDeliveryAddress.setLayoutManager(deliverToLayoutManager);
        rcvDeliveryAddress.setNestedScrollingEnabled(false);
    }

    /**
     * When a preferred location exists, it first deals with saving that location as an address. It
     * asks at most until a static flag records an answer, or calls addNewAddress directly when the
     * user has no saved addresses. It then creates the address adapter on the first call, or
     * refreshes its selection on later calls.
     */
    private void setDeliverToAdapter() {
        if (LocationPreference.preferredAddress != null) {
            int oldDefaultPosition = -1;
            // Records the position of the last address flagged as default, so that a No answer can
            // restore the default selection.
            for (UserAddressDetail addressDetail : userAddressDetails) {
                if (addressDetail.isDefault()) {
                    oldDefaultPosition = userAddressDetails.indexOf(addressDetail);
                }
            }
            // locationsaveddenied is a static flag on LocationPreference, so an answer given here
            // suppresses the prompt for later instances of this fragment too.
            if (!LocationPreference.locationsaveddenied && Util.getUserInfo() != null
                    && Util.getUserInfo().getUserAddresses().size() > 0) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(),
                        0, false)
                        .setContentText(getString(R.string.txtSaveAddresPrefix)
                                + LocationPreference.preferredAddress.getAddress1() + getString(R.string.txtSaveAddressSuffix));
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        LocationPreference.locationsaveddenied = true;
                        addNewAddress();
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.setCustomImage(null);

                sweetAlertDialog.setConfirmText("Yes");
                sweetAlertDialog.setCancelText("No");
                sweetAlertDialog.setCancelable(true);
                // Copied into an effectively final local so that the anonymous cancel listener can
                // capture it.
                int finalOldDefaultPosition = oldDefaultPosition;
                sweetAlertDialog.showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        LocationPreference.locationsaveddenied = true;
                        if (finalOldDefaultPosition != -1 && adapterDeliveryAddress != null) {
                            adapterDeliveryAddress.setIsDefaultPosition();
                            adapterDeliveryAddress.notifyDataSetChanged();
                        }
                    }
                });
                sweetAlertDialog.show();
            } else if (Util.getUserInfo() != null && Util.getUserInfo().getUserAddresses().size() == 0) {
                addNewAddress();
            }
        }
        // The first call wraps the shared userAddressDetails list; later calls keep that adapter
        // and only notify it, since the list was refilled in place.
        if (adapterDeliveryAddress == null) {
            adapterDeliveryAddress = new CartDeliverToAdapter(getContext(), userAddressDetails, this, true);
            rcvDeliveryAddress.setAdapter(adapterDeliveryAddress);
        } else {
            // clickedType 1 forces the first position to be selected once; resetting it to 0 lets
            // later reloads use the adapter's own default choice.
            if (clickedType == 1) {
                adapterDeliveryAddress.setIsDefaultPosition(0);
                clickedType = 0;
            } else
                adapterDeliveryAddress.setIsDefaultPosition();
            adapterDeliveryAddress.notifyDataSetChanged();

            int userSelectedAddressId = this.userSelectedAddressId;

            // Scrolls back to the start of the list after a refresh.
            rcvDeliveryAddress.smoothScrollToPosition(0);
        }
    }

    /**
     * Builds an address detail from the preferred location text and its coordinates, and copies
     * name and phone from the logged-in user when one exists.
     */
    private void addNewAddress() {
        UserLocationData data = new UserLocationData(LocationPreference.preferredAddress.getAddress1(),
                Double.valueOf(LocationPreference.pref_lat), Double.valueOf(LocationPreference.pref_lang));
        UserAddressDetail mUserAddressDetail = new UserAddressDetail().setUserLocationData(data);
        UserInfo userInfo = Util.getUserInfo();
        if (userInfo != null) {
            mUserAddressDetail.setFirstName(userInfo.getFirstName());
            mUserAddressDetail.setLastName(userInfo.getLastName());
            mUserAddressDetail.setPhone1(userInfo.getPhoneNumber());
        }
    }

    /**
     * Fetches the vendor's available days only while the cached adapter is missing or empty; later
     * taps rebuild the adapter from the stored map. The progress dialog is dismissed in onFinish,
     * and also in onFailure.
     */
    @OnClick({R.id.edtEndDate, R.id.edtStartDate})
    public void OnEdtDateClicked(EditText view) {
        if (pickupDateAdapter == null || pickupDateAdapter.getCount() == 0) {
            Util.showProgressDialog("", getContext());
            RequestParams requestParams = new RequestParams();
            requestParams.put("VendorId", mRestaurant.getRestaurantId());
            FoodManduRestClient.get("Settings/GetAvailableDays", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("AvailableDates");
                        // Each AvailableDates entry contributes its Name as key and its Value as
                        // value; any parse exception is printed and the adapter is not rebuilt.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            availableDays.put(jsonObject.getString("Name"),
                                    jsonObject.getString("Value"));
                        }
                        setupDateSpinner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString, Throwable throwable) {
                    Util.dismissProgressDialog();
                }

                @Override
                public void onServiceUnavailable(String message) {
                    navigateToMaintenanceMode(message);
                }

                @Override
                public void onFinish() {
                    Util.dismissProgressDialog();
                }
            });
        } else {
            setupDateSpinner();
        }
    }

    /**
     * Lists day names in the map's insertion order, so the dropdown follows the server's order.
     */
    private void setupDateSpinner() {
        pickupDateAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_layout,
                new ArrayList<>(availableDays.keySet()));
        pickupDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Restores the title, then handles only request code 222, the code set as target in
     * onCartDeliverToClicked. A successful result marks a new address, adopts any returned address
     * id and reloads the configuration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        txvTitleBar.setText("Checkout");
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                clickedType = data.getIntExtra("intent_type", -1);
                // An existing selected address detail is kept; the returned one is used only when
                // none was chosen yet.
                if (selectedUserAddressDetail == null)
                    selectedUserAddressDetail = (UserAddressDetail) data.getSerializableExtra("intent_user_detail");

                Util.showProgressDialog("", getContext());
                newAddressAdded = true;

                if (data.getSerializableExtra("intent_address_id") != null) {
                    // The previous id is kept so that checkAddedAddressAndPopulateData can revert
                    // when the returned address turns out to be undeliverable.
                    userSelectedAddressIdBeforeAddingAddress = userSelectedAddressId;
                    // The id extra is cast to String and parsed, so a non-numeric value would
                    // throw NumberFormatException.
                    userSelectedAddressId = Integer.parseInt((String) data.getSerializableExtra("intent_address_id"));
                }
                presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
            }
        }
    }


    /**
     * Starts the form in single-order mode.
     */
    private void initOrderRadio() {
        changeOrderSelection(true);
        initSingleOrderRadio();
    }

    /**
     * Resets the single-order form: clears the instruction, records the current time, hides the
     * day picker, empties both date fields and deactivates every day toggle.
     */
    private void initSingleOrderRadio() {
        edtSpecialInstruction.setText("");
        initRdoPossible();
        changeOrderSelection(true);
        daysView.setVisibility(View.GONE);
        edtStartDate.setText("");
        edtEndDate.setText("");
        mIsFromStart = true;
        decativateAllDays();
    }

    /**
     * Switches to repeat mode with seven fresh false day flags and cleared date fields, errors and
     * calendars.
     */
    private void initRepeatOrderRadio() {
        deliverydays = new boolean[7];
        changeOrderSelection(false);
        daysView.setVisibility(View.VISIBLE);
        edtStartDate.setText("");
        edtStartDate.setError(null);
        edtEndDate.setText("");
        edtEndDate.setError(null);
        startDate = null;
        endDate = null;
    }

    private void initRdoPossible() {
        Calendar calendar = Calendar.getInstance();
        mSelectedTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }


    /**
     * Guards run in order, and the address must be selected before availableDeliveryAddress, which
     * indexes the list with the selected position. The cart sync is followed by getTotalAmount
     * whether the sync succeeds or fails, so a failed sync does not stop checkout. The total
     * result then arrives in setShoppingCartTotal.
     */
    @OnClick(R.id.btnContinue)
    public void OnContinueBtnClicked(View view) {
        if (!addressSelected()) {
            return;
        }

        if (!availableDeliveryAddress()) {
            return;
        }

        if (!dateTimeValid()) {
            return;
        }
        if (!paymentValid()) {
            return;
        }
        showLoading();
        ShoppingCartSyncService.syncShoppingCarts(new ShoppingCartSyncService.ShoppingCartSyncListener() {
            @Override
            public void onCartSyncSuccess(int statusCode) {
                shoppingCartService.getTotalAmount(subtotal, distance,
                        mRestaurant.getRestaurantId(), "", "", mLoadProgressWheel,
                        refresh, Constants.RECOMMENDATION_TYPE_CONFIRM);
            }

            @Override
            public void onCartSyncFail(int errorCode, String message) {
                shoppingCartService.getTotalAmount(subtotal, distance,
                        mRestaurant.getRestaurantId(), "", "", mLoadProgressWheel,
                        refresh, Constants.RECOMMENDATION_TYPE_CONFIRM);
            }

            @Override
            public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
            }
        });
    }

    /**
     * Needs a network connection and a login, and otherwise reports the problem or pops the back
     * stack. Clearing newAddressAdded lets openCartConfirmFragment proceed later. The address list
     * must have laid-out child views; if it has none, a reload is requested instead.
     */
    private void continueOnAddressSelected() {
        if (Util.isNetworkAvailable(this.getContext())) {
            newAddressAdded = false;
            if (!isLogin()) {
                mFragmentManager.popBackStack();
                return;
            }
            mIsFromStart = false;
            if (rcvDeliveryAddress.getChildCount() > 0) {
                // checkUserAddress returns true after it has shown a dialog or opened the address
                // screen, so the chain stops here.
                if (checkUserAddress()) return;
                checkForDeliveryType();
            } else {
                Toast.makeText(this.getContext(), "Cannot fetch address. Reloading...", Toast.LENGTH_SHORT).show();
                showLoading();
                presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
            }
        } else {
            Util.networkErrorMessage(getActivity());

        }
    }

    /**
     * Returns true to stop checkout: when no adapter selection exists it shows an error, and when
     * the list is empty it opens the address screen with type 1.
     */
    private boolean checkUserAddress() {
        if (userAddressDetails.size() > 0) {
            selectedUserAddressDetail = adapterDeliveryAddress.getSelectedUserAddressDetail();
            if (selectedUserAddressDetail == null) {
                errorsDialog(getString(R.string.txtSelectDeliveryAddress));
                return true;
            }
        } else {
            onCartDeliverToClicked(null, 1);
            return true;
        }
        return false;
    }

    /**
     * Stores the mode and shows exactly one of the single and repeat layouts.
     */
    private void changeOrderSelection(boolean isSingle) {
        this.isSingle = isSingle;
        layoutRepeat.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        layoutSingle.setVisibility(isSingle ? View.VISIBLE : View.GONE);
    }

    /**
     * Used when the restaurant model lacks positive coordinates. It reads LocationLat and
     * LocationLng from the first element of the returned array and continues to
     * getLatLangEndPoints. A parse error or request failure dismisses both loaders.
     */
    private void getRestLocation() {
        FoodManduRestClient.get("vendor/GetVendorDetail?vendorID=" + mRestaurant.getRestaurantId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Headers headers, byte[] responseBytes) {
                try {
                    String response = new String(responseBytes);
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    mRestLatitude = jsonObject.getDouble("LocationLat");
                    mRestLongitude = jsonObject.getDouble("LocationLng");
                    getLatLangEndPoints();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadProgressWheel.dismissRefreshDialog();
                    Util.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                mLoadProgressWheel.dismissRefreshDialog();
                Util.dismissProgressDialog();
            }

            @Override
            public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Continues only when both restaurant coordinates are positive. The route runs from the
     * selected user address to the restaurant; otherwise the chain stops here.
     */
    private void getLatLangEndPoints() {
        if (mRestLatitude > 0 && mRestLongitude > 0) {
            initMapDirection(new LatLng(selectedUserAddressDetail.getUserLocationData().latitude, selectedUserAddressDetail.getUserLocationData().longitude), new LatLng(mRestLatitude, mRestLongitude));
        }
    }

    /**
     * Requests a driving route, whose answer comes to onResponse; the endpoints are stored because
     * onResponse requires both to be set.
     */
    private void initMapDirection(LatLng geoCodeStart, LatLng geoCodeEnd) {
        gd.setLogging(true);
        gd.request(geoCodeStart, geoCodeEnd, "driving");
        this.geoCodeStart = geoCodeStart;
        this.geoCodeEnd = geoCodeEnd;
    }

    /**
     * Refills the date and time lists from the configuration. It selects date 0, or the earlier
     * chosen date value when one is stored, and then loads that date's slots. It restores the
     * earlier time value, or else picks the default slot. An empty or null input leaves both lists
     * empty and returns.
     */
    private void populateDeliveryDateTime(List<AvailableDate> availableDates) {

        availableDaysList.clear();
        availableTimeList.clear();
        if (availableDates == null || availableDates.isEmpty()) {
            return;
        }

        availableDaysList.addAll(availableDates);
        selectedDateIndex = 0;
        if (!selectedAvailableDate.isEmpty()) {
            setPreSelectedDate();
        }

        deliveryDateAdapter.setSelectedDate(selectedDateIndex);
        deliveryDateAdapter.notifyDataSetChanged();

        // The time index is reset before slots are loaded, so it stays -1 when no slot matches.
        selectedTimeIndex = -1;
        if (availableDates.get(0).getTimeSlots() != null) {
            availableTimeList.addAll(availableDates.get(selectedDateIndex).getTimeSlots());
            if (!selectedAvailableTime.isEmpty()) {
                setPreSelectedTime();
            } else {
                setSelectedTime();
            }
            deliveryTimeAdapter.setSelectedTime(selectedTimeIndex);
            deliveryTimeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the date, time and payment lists to the shared fields. Lambda parameters share names
     * with the fields, so this is needed to assign them.
     */
    private void initRecyclerView() {
        //Date
        rcvDeliveryDate.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Tapping a date stores its index and value, reloads that date's time slots, and picks the
        // default slot so that a stale time index from another date is not kept.
        deliveryDateAdapter = new DeliveryDateAdapter(availableDaysList, selectedDateIndex -> {
            Logger.d("checkoutConfig", "Selected delivery date name : "
                    + availableDaysList.get(selectedDateIndex).getName() + " value : " + availableDaysList.get(selectedDateIndex).getValue());
            this.selectedDateIndex = selectedDateIndex;
            selectedAvailableDate = availableDaysList.get(selectedDateIndex).getValue();
            mIsFromStart = false;
            availableTimeList.clear();
            selectedTimeIndex = -1;
            if (availableDaysList.get(this.selectedDateIndex) != null
                    && availableDaysList.get(this.selectedDateIndex).getTimeSlots() != null) {
                availableTimeList.addAll(availableDaysList.get(this.selectedDateIndex).getTimeSlots());
                setSelectedTime();
                deliveryTimeAdapter.setSelectedTime(selectedTimeIndex);
            }
            deliveryTimeAdapter.notifyDataSetChanged();
            rcvDeliveryTime.smoothScrollToPosition(0);
        });
        rcvDeliveryDate.setAdapter(deliveryDateAdapter);

        //Time
        rcvDeliveryTime.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Tapping a time stores its index and value, which setPreSelectedTime uses after a reload.
        deliveryTimeAdapter = new DeliveryTimeAdapter(availableTimeList, selectedTimeIndex -> {
            Logger.d("checkoutConfig", "Selected delivery time name : "
                    + availableTimeList.get(selectedTimeIndex).getName() + " value : " + availableTimeList.get(selectedTimeIndex).getValue());
            this.selectedTimeIndex = selectedTimeIndex;
            selectedAvailableTime = availableTimeList.get(selectedTimeIndex).getValue();
            mIsFromStart = false;
        });
        rcvDeliveryTime.setAdapter(deliveryTimeAdapter);


        //Payments
        paymentRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Tapping a payment records its id, which populatePaymentMethod uses to restore the choice
        // after a reload.
        paymentAdapter = new PaymentAdapter(getContext(), paymentObjs, position -> {
            selectedPaymentMethodId = paymentObjs.get(position).getPaymentid();
        });
        // No payment is selected until populatePaymentMethod sets a position.
        paymentAdapter.setSelectedPosition(-1);
        paymentRecycleView.setAdapter(paymentAdapter);
    }

    /**
     * Requires cartUserDetail to be built and a payment channel selected. It writes the payment id
     * into the order details and submits them; the outcome returns through onSuccess, onFailure or
     * onServiceUnavailable.
     */
    private void validateRequest() {
        cartUserDetail.setPayment(paymentAdapter.getSelectedPaymentChannel().getPaymentid());
        mRequestValidateService.validateRequest(cartUserDetail, deliverycharge);
    }

    /**
     * Only home delivery continues to form validation; any other order type stops with a warning.
     */
    private void checkForDeliveryType() {
        if (mOrderType == OrderType.HOMEDELIVERY)
            validateHomeDeliveryForm();
        else warningDialog(getString(R.string.txtUseMap));
    }

    /**
     * Date fields are required only in repeat mode, and an empty field gets an inline error. When
     * deliverydays exists, the activated toggles are copied into it and tested for at least one
     * set day. The checks then run in order: time chosen, days chosen in repeat mode, end date
     * within the restaurant's repeat limit. Passing all of them starts the distance step.
     */
    private void validateHomeDeliveryForm() {
        boolean isDateFilled = true;
        boolean isDaysFilled = false;
        if (!isSingle) {
            if (edtStartDate.getText().toString().isEmpty()) {
                edtStartDate.setError(getString(R.string.errorEmptyField));
                isDateFilled = false;
            }
            if (edtEndDate.getText().toString().isEmpty()) {
                edtEndDate.setError(getString(R.string.errorEmptyField));
                isDateFilled = false;
            }
        }
        if (deliverydays != null) {
            deliverydays[0] = tvSun.isActivated();
            deliverydays[1] = tvMon.isActivated();
            deliverydays[2] = tvTue.isActivated();
            deliverydays[3] = tvWed.isActivated();
            deliverydays[4] = tvThu.isActivated();
            deliverydays[5] = tvFri.isActivated();
            deliverydays[6] = tvSat.isActivated();

            // The loop yields the OR of all flags, for example false, true, false and so on gives
            // true.
            for (boolean day : deliverydays) {
                if (isDaysFilled || day)
                    isDaysFilled = true;
                else isDaysFilled = false;
            }
        }

        if (isDateFilled) {
            if (mSelectedDateCalendar == null || mSelectedTime.isEmpty()) {
                warningDialog(getString(R.string.errorSelectDeliveryTime));
            } else if (!this.isSingle && !isDaysFilled) {
                warningDialog(getString(R.string.errorSpecifyOneTimeDeliveryDays));
            } else if (!this.isSingle && !Util.isSameDay(mRestaurant.getRecurringOrderMaxDate(),
                    endDate) && mRestaurant.getRecurringOrderMaxDate().before(endDate)) {
                warningDialog(mRestaurant.getName() + getString(R.string.errorRecurringNAPrefix) + convertDateToString(mRestaurant.getRecurringOrderMaxDate()) + getString(R.string.errorRecurringNASuffix));
                edtEndDate.setError("");
            } else {
                calculateTotalDistance();
            }
        } else warningDialog(getString(R.string.errorSelectDeliveryDate));
    }

    /**
     * Formats as day/month/year with two-digit day and month; Calendar.MONTH counts from zero,
     * hence the +1. Day 5 with MONTH 2 and year Y gives "05/03/Y".
     */
    private String convertDateToString(Calendar Date) {
        return String.format(Locale.ENGLISH, "%02d", Date.get(Calendar.DAY_OF_MONTH)) + "/" +
                String.format(Locale.ENGLISH, "%02d", Date.get(Calendar.MONTH) + 1) + "/" +
                Date.get(Calendar.YEAR);
    }

    /**
     * Requires a selected address with location data and valid date and time indexes;
     * dateTimeValid guards the indexes. A null shipping id is sent as "0".
     */
    private void generateCartUserDetail() {
        cartUserDetail = new CartUserDetail(
                selectedUserAddressDetail.getShippingAddressId() == null ? "0" : selectedUserAddressDetail.getShippingAddressId(),
                selectedUserAddressDetail.getFirstName(),
                selectedUserAddressDetail.getLastName(),
                null,
                selectedUserAddressDetail.getOrganisation(),
                selectedUserAddressDetail.getUserLocationData().userAddress,
                selectedUserAddressDetail.getUserLocationData().latitude,
                selectedUserAddressDetail.getUserLocationData().longitude,
                selectedUserAddressDetail.getAddressDirection(),
                selectedUserAddressDetail.getPhone1(),
                selectedUserAddressDetail.getPhone2(),
                availableDaysList.get(selectedDateIndex).getValue(),
                availableTimeList.get(selectedTimeIndex).getName(),
                availableTimeList.get(selectedTimeIndex).getValue(),
                edtSpecialInstruction.getText().toString().trim(),
                "",
                "",
                selectedUserAddressDetail.getAddressTitle(),
                availableDaysList.get(selectedDateIndex).getName()
        );
        // In repeat mode it adds the typed dates and a comma list of day numbers, where flag i-1
        // maps to day i.
        if (!isSingle) {
            cartUserDetail.setStartDate(edtStartDate.getText().toString());
            cartUserDetail.setEndDate(edtEndDate.getText().toString());

            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                sb.append(deliverydays[i - 1] ? i + "," :
                        "");
            }
            // Drops the trailing comma, for example Sunday and Tuesday give "1,3," and then "1,3".
            // This relies on at least one flag being set, which validateHomeDeliveryForm checks,
            // because an empty builder would make substring throw.
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));

            cartUserDetail.setDeliverydays(sb.toString());
        }
    }

    /**
     * The user's coordinates must both be positive; otherwise it warns and reopens the address for
     * editing with type 0. Restaurant coordinates come from the model when both are positive, and
     * are otherwise fetched from the server.
     */
    private void calculateTotalDistance() {
        if (selectedUserAddressDetail.getUserLocationData().latitude <= 0 ||
                selectedUserAddressDetail.getUserLocationData().longitude <= 0) {
            warningDialog(getString(R.string.location_error));
            onCartDeliverToClicked(selectedUserAddressDetail, 0);
        } else if (!(mRestaurant != null && (mRestaurant.getLatitude() > 0 &&
                mRestaurant.getLongitude() > 0))) {
            getRestLocation();
        } else {
            mRestLatitude = mRestaurant.getLatitude();
            mRestLongitude = mRestaurant.getLongitude();
            getLatLangEndPoints();
        }
    }

    /**
     * Copies the restaurant's coordinates into the fields when both are positive, without starting
     * a route request.
     */
    private void calculatePositionTotalDistance() {
        if (mRestaurant != null && (mRestaurant.getLatitude() > 0 &&
                mRestaurant.getLongitude() > 0)) {
            mRestLatitude = mRestaurant.getLatitude();
            mRestLongitude = mRestaurant.getLongitude();
        }
    }

    /**
     * An empty local food list means the cart cannot be ordered, so it shows the minimum amount
     * and goes back. For example "150" is shown as "150.00". Otherwise it moves to confirmation
     * only for home delivery with a positive distance and no pending new address.
     */
    private void openCartConfirmFragment() {
        Util.dismissProgressDialog();
        if (Food.getAll().size() == 0) {
            String minOrderAmount = String.format("%.2f", Float.parseFloat(mRestaurant.getMinimumOrderAmount()));
            Util.warningDialog(getContext(), getString(R.string.txtMinOrderErrorPrefix).concat(minOrderAmount).concat(getString(R.string.txtMinOrderErrorSuffix)));
            getActivity().onBackPressed();
            return;
        }
        if (mOrderType == OrderType.HOMEDELIVERY && totalDistanceMeter > 0) {
            if (!newAddressAdded)
                switchToCartFragment();
        } else if (mOrderType == OrderType.HOMEDELIVERY && totalDistanceMeter == 0 ||
                !mPullToLoad.isShown()) {
            warningDialog(getString(R.string.errorApproxDistance));
        } else if ((mOrderType == OrderType.HOMEDELIVERY && totalDistanceMeter <= 0 ||
                !mPullToLoad.isShown())
                && !newAddressAdded) {
            warningDialog(getString(R.string.location_error));
            onCartDeliverToClicked(selectedUserAddressDetail, 0);
        }
    }

    /**
     * Stores the checked address position in a static field for later screens. It stops if no
     * payment is selected or the fragment is detached. It then replaces the container with the
     * confirmation fragment on the back stack; commitAllowingStateLoss lets the commit run from a
     * network callback even after state is saved.
     */
    private void switchToCartFragment() {
        LocationPreference.position = adapterDeliveryAddress.getmCheckedPostion() + 2;
        PaymentObj payment = paymentAdapter.getSelectedPaymentChannel();
        if (payment == null) {
            errorsDialog(getString(R.string.txtSelectPaymentMethod));
            return;
        }
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container, CartConfirmFragment.newInstance(cartUserDetail, mOrderType,
                totalDistanceMeter, mRestaurant.getRestaurantId(), cartId, payment));
        fm.addToBackStack(CartConfirmFragment.class.getName());
        fm.commitAllowingStateLoss();
    }

    /**
     * Marks the reload as a refresh, so init shows the refresh wheel, then reloads everything.
     */
    @Override
    public void onRefresh() {
        refresh = true;
        init();
    }

    /**
     * Stores the route distance before anything else. An exception while serialising the route
     * document is printed and does not stop the chain. Missing endpoints return early and skip
     * building and submitting the order details.
     */
    @Override
    public void onResponse(String requestName, Document document, GoogleDirection googleDirection) {
        totalDistanceMeter = googleDirection.getTotalDistanceValue(document);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            if (geoCodeEnd == null || geoCodeStart == null) {
                return;
            }
            transformer = transformerFactory.newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        generateCartUserDetail();
        validateRequest();
    }

    /**
     * Opens the address screen with the given detail and type: 1 from checkUserAddress for an
     * empty list, 0 to edit a bad location. It uses add rather than replace, so this fragment's
     * view stays below. Request code 222 routes the result to onActivityResult.
     */
    @Override
    public void onCartDeliverToClicked(UserAddressDetail userAddressDetail, int CartType) {
        CartDeliverToFragment mFragment = CartDeliverToFragment.newInstance(userAddressDetail,
                CartType,"Checkout Page");
        mFragment.setTargetFragment(this, 222);
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.add(R.id.container, mFragment, CartDeliverToFragment.class.getSimpleName());
        fm.addToBackStack(CartDeliverToFragment.class.getSimpleName());
        fm.commit();
    }

    /**
     * A different address can change availability, dates and payments, so the whole configuration
     * is reloaded with the new id.
     */
    @Override
    public void onAddressChanged(int id) {
        userSelectedAddressId = id;
        presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
    }

    /**
     * Asks for confirmation, with the answer arriving as a string in msg.obj. On "Yes" it deletes
     * the address on the server, and on any other answer it restores the swiped row. position is
     * an index into userAddressDetails captured at swipe time, so the list must not change before
     * the delete returns.
     */
    @Override
    public void onAddressDelete(int position) {
        Util.warningDeleteDialog(getContext(),
                getString(R.string.txtAddressDeleteConfirm), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (((String) msg.obj).equals("Yes")) {
                            Util.showProgressDialog("Deleting...", getContext());
                            UserProfileHttpService.deleteUserAddress(userAddressDetails.get(position).getShippingAddressId(),
                                    getContext(), new UserProfileListener.UserAddressDeleteListener() {
                                        @Override
                                        public void onAddressDelete(int responseCode, String message) {
                                            Util.dismissProgressDialog();
                                            // On success it clears the stored location preferences
                                            // if they match the deleted address, removes the row,
                                            // resets the address id to 0 and reloads. On failure
                                            // it shows the message and restores the swiped row.
                                            if (responseCode == 200) {
                                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                                if (LocationPreference.checkLatLngEqual(userAddressDetails.get(position))) {
                                                    LocationPreference.resetAllPreferences();
                                                }
                                                userAddressDetails.remove(position);
                                                userSelectedAddressId = 0;
                                                presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
                                            } else {
                                                Util.errorsDialog(getContext(), message);
                                                adapterDeliveryAddress.resetItemTouchHelper(position);
                                            }
                                        }

                                        @Override
                                        public void onServiceUnavailable(String message) {

                                        }
                                    });
                        } else {
                            adapterDeliveryAddress.resetItemTouchHelper(position);
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    /**
     * Server validation passed, so the last step decides whether the confirmation screen opens.
     */
    @Override
    public void onSuccess() {
        openCartConfirmFragment();
    }

    @Override
    public void onFailure() {

    }

    /**
     * Clears every day toggle so no repeat day is preselected.
     */
    private void decativateAllDays() {
        tvSun.setActivated(false);
        tvSat.setActivated(false);
        tvMon.setActivated(false);
        tvThu.setActivated(false);
        tvTue.setActivated(false);
        tvFri.setActivated(false);
        tvWed.setActivated(false);
    }

    /**
     * A 200 total response continues checkout; any other code shows the server message and stops.
     */
    @Override
    public void setShoppingCartTotal(int responseCode, ShoppingCartTotalMain totalMain, String message) {
        if (responseCode == 200) {
            continueOnAddressSelected();
        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    /**
     * A payment channel must be selected in the adapter; otherwise an error is shown and Continue
     * stops.
     */
    private boolean paymentValid() {
        if (paymentAdapter.getSelectedPaymentChannel() == null) {
            errorsDialog(getString(R.string.txtSelectPaymentMethod));
            return false;
        }
        return true;
    }

    /**
     * A selected position of -1 means no address is chosen.
     */
    private boolean addressSelected() {
        if (adapterDeliveryAddress.getSelectedPosition() == -1) {
            errorsDialog(getString(R.string.txtSelectDeliveryAddress));
            return false;
        }
        return true;
    }

    /**
     * Both a date and a time index must be set before the order details can be built.
     */
    private boolean dateTimeValid() {
        if (selectedDateIndex == -1) {
            errorsDialog(getString(R.string.txtSelectDeliveryDate));
            return false;
        }

        if (selectedTimeIndex == -1) {
            errorsDialog(getString(R.string.txtSelectDeliveryTime));
            return false;
        }
        return true;
    }

    /**
     * Picks the last slot flagged as default, but only when the first slot is available; otherwise
     * it stays -1. For example, an available first slot with defaults at 1 and 3 gives 3.
     */
    private void setSelectedTime() {
        selectedTimeIndex = -1;
        if (availableTimeList != null && !availableTimeList.isEmpty()) {
            if (availableTimeList.get(0) != null && availableTimeList.get(0).getAvailable()) {
                for (int i = 0; i < availableTimeList.size(); i++) {
                    if (availableTimeList.get(i) != null) {
                        if (availableTimeList.get(i).isDefault()) {
                            selectedTimeIndex = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both the date list and the payment list must be non-empty; otherwise an error is shown and
     * nothing on screen is updated. Addresses are filled first, then payments, then dates and
     * times.
     */
    @Override
    public void populateData(@NotNull CheckoutConfig checkoutConfig) {
        if (checkoutConfig.getAvailableDateList() == null || checkoutConfig.getAvailableDateList().isEmpty()) {
            errorsDialog(getString(R.string.txtServiceTimeError));
            return;
        }
        if (checkoutConfig.getPaymentMethodList() == null || checkoutConfig.getPaymentMethodList().isEmpty()) {
            errorsDialog(getString(R.string.txtPaymentMethodError));
            return;
        }

        checkAddedAddressAndPopulateData(checkoutConfig.getAddressList());
        populatePaymentMethod((ArrayList<PaymentObj>) checkoutConfig.getPaymentMethodList());
        populateServiceTime(checkoutConfig.getAvailableDateList());
    }

    /**
     * Ends a pull-to-refresh when the configuration request fails.
     */
    @Override
    public void onCheckoutConfigError(@org.jetbrains.annotations.Nullable String checkoutConfig) {
        mLoadProgressWheel.dismissRefreshDialog();
    }

    /**
     * After the address screen returned a new id, it checks that address. If the server marks it
     * unavailable, it reverts to the previous id and reloads without filling the list. The reload
     * then arrives with no pending check and fills the list. For example, previous 12 and new 40
     * unavailable gives a reload with id 12.
     */
    private void checkAddedAddressAndPopulateData(List<UserAddress> userAddress) {
        boolean flag = false;
        if (userSelectedAddressIdBeforeAddingAddress >= 0) {
            for (UserAddress address : userAddress) {
                if (address.getId() == userSelectedAddressId) {
                    if (!address.getAvailable()) {
                        userSelectedAddressId = userSelectedAddressIdBeforeAddingAddress;
                        userSelectedAddressIdBeforeAddingAddress = -1;
                        presenter.checkoutConfig(shoppingCartID, userSelectedAddressId);
                        flag = true;
                        break;
                    }
                }
            }
            // The pending id is cleared in both outcomes, so the check runs once per returned
            // address.
            userSelectedAddressIdBeforeAddingAddress = -1;
            if (!flag) {
                populateAddress(userAddress);
            }
        } else {
            populateAddress(userAddress);
        }
    }

    /**
     * Refills the shared address list from the server entries together with the selected id,
     * refreshes the adapter, and copies the restaurant's coordinates when known.
     */
    private void populateAddress(List<UserAddress> userAddress) {
        userAddressDetails.clear();
        userAddressDetails.addAll(AddressConverter.convertToUserAddressDetailss((ArrayList<UserAddress>) userAddress, userSelectedAddressId));
        setDeliverToAdapter();
        calculatePositionTotalDistance();
    }

    /**
     * Restores the user's payment id when one is set, otherwise the server default. The last match
     * wins, and no match leaves the position at -1, so no payment is selected.
     */
    private void populatePaymentMethod(ArrayList<PaymentObj> paymentMethod) {
        paymentObjs.clear();
        paymentObjs.addAll(paymentMethod);
        int position = -1;
        if (selectedPaymentMethodId != -1) {
            for (int i = 0; i < paymentObjs.size(); i++)
                if (paymentObjs.get(i).getPaymentid() == selectedPaymentMethodId) {
                    position = i;
                }
        } else {
            for (int i = 0; i < paymentObjs.size(); i++)
                if (paymentObjs.get(i).isDefault()) {
                    position = i;
                }
        }
        paymentAdapter.setSelectedPosition(position);
        paymentAdapter.notifyDataSetChanged();
    }

    /**
     * Setting the calendar to now satisfies the date check in validateHomeDeliveryForm. The date
     * and time lists are filled only in single-order mode.
     */
    private void populateServiceTime(List<AvailableDate> availableDates) {
        mSelectedDateCalendar = Calendar.getInstance();
        mLoadProgressWheel.dismissRefreshDialog();
        refresh = false;
        if (isSingle)
            populateDeliveryDateTime(availableDates);
    }

    /**
     * Expects a valid selected position, which addressSelected ensures. It shows the server's
     * message for an unavailable address, or a generic no-delivery message when that text is null
     * or empty.
     */
    private boolean availableDeliveryAddress() {
        if (userAddressDetails.get(adapterDeliveryAddress.getSelectedPosition()).isAvailable()) {
            return true;
        } else {
            String message = userAddressDetails.get(adapterDeliveryAddress
                    .getSelectedPosition()).getUnavailableMsg();
            if (message != null && !message.isEmpty()) {
                errorsDialog(message);
            } else {
                errorsDialog(getString(R.string.txtRestaurantNoDelivery));
            }
            return false;
        }
    }

    /**
     * Finds the stored date value again after a reload; the last match wins, and no match keeps
     * the index at 0.
     */
    private void setPreSelectedDate() {
        for (int i = 0; i < availableDaysList.size(); i++) {
            if (selectedAvailableDate.equals(availableDaysList.get(i).getValue())) {
                selectedDateIndex = i;
            }
        }
    }

    /**
     * Uses the same first-slot gate as setSelectedTime. It restores the time whose value matches
     * the stored one, and no match leaves -1, so the user must pick again.
     */
    private void setPreSelectedTime() {
        selectedTimeIndex = -1;
        if (availableTimeList != null && !availableTimeList.isEmpty()) {
            if (availableTimeList.get(0) != null && availableTimeList.get(0).getAvailable()) {
                for (int i = 0; i < availableTimeList.size(); i++) {
                    if (availableTimeList.get(i) != null) {
                        if (availableTimeList.get(i).getValue().equals(selectedAvailableTime)) {
                            selectedTimeIndex = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the locally saved address id, falling back to 0 when no record exists.
     */
    private void setSelectedAddressId() {
        SavedAddressId savedAddressId = SavedAddressId.getAll();
        if (savedAddressId != null) {
            userSelectedAddressId = savedAddressId.getAddressId();
        } else {
            userSelectedAddressId = 0;
        }
    }
}

/*
 * Runs the form for adding a delivery address (type 1) or editing one (any other type), and sends
 * the result back to the fragment that opened it. newInstance packs the address, type and event
 * source into arguments, which onCreate reads before onCreateView fills the fields from the passed
 * address or from the first stored user. The location comes from LocationPreference or from
 * DirectionMapFragment, which returns it through onActivityResult with request code 123; a
 * lite-mode map previews it. Saving validates the form, posts it through UserProfileHttpService,
 * and on a 200 reply pops the back stack and hands the result to the target fragment with request
 * code 222.
 */
package com.app.foodmandu.feature.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.UserAddressDetail;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.event.UserLocationData;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.AddressConverter;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.List;
import java.util.regex.Pattern;

public class CartDeliverToFragment extends MasterFragment implements UserProfileListener.UserAddressAddOrUpdateListener, OnMapReadyCallback {
    /**
     * Argument key for the event source; the address and type use literal keys that getArgs must
     * read with the same spelling.
     */
    private static final String INTENT_EVENT_SOURCE = "intent_event_source";
    @BindView(R.id.edt_address_title)
    EditText edtAddressTitle;

    @BindView(R.id.edt_first_name)
    EditText edtFirstName;

    @BindView(R.id.edt_last_name)
    EditText edtLastName;

    @BindView(R.id.edt_organisation)
    EditText edtOrganisation;

    @BindView(R.id.edt_address_direction)
    EditText edtAddressDirection;

    @BindView(R.id.edt_phone_number_1)
    EditText edtPhoneNumber1;

    @BindView(R.id.edt_phone_number_2)
    EditText edtPhoneNumber2;

    @BindView(R.id.whole)
    ViewGroup mWhole;

    @BindView(R.id.swt_default_address)
    Switch swtDefaultAddress;

    private View view;
    /**
     * 1 selects add mode (Add/Set Location labels, "Add Address" title); every other value selects
     * edit mode.
     */
    private int type;

    @BindView(R.id.btn_save)
    Button btnSave;

    private int userId;
    /**
     * The passed address, or one created when a location arrives; getAddressDetailFromView copies
     * its shipping address id into each request.
     */
    private UserAddressDetail mUserAdressDetail;
    /**
     * The chosen location; formValidation refuses to save while it is null or while either
     * coordinate is zero or below.
     */
    private UserLocationData mUserLocationData;
    @BindView(R.id.preview_to_map)
    TextView tv_map_nav;

    @BindView(R.id.preview_address)
    TextView tv_address_preview;

    private SupportMapFragment mSupportMapFragment;
    private LatLng start;

    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.imgBookmark)
    ImageView imgBookmark;

    private String eventSource;

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    /**
     * The address is stored as a Serializable, so getArgs gets back a deserialized object rather
     * than the caller's instance.
     */
    public static CartDeliverToFragment newInstance(UserAddressDetail userAddressDetail, int type, String eventSource) {
        CartDeliverToFragment frag = new CartDeliverToFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_user_detail", userAddressDetail);
        args.putInt("intent_type", type);
        args.putString(INTENT_EVENT_SOURCE, eventSource);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgs();
    }

    private void getArgs() {
        if (getArguments() != null) {
            mUserAdressDetail = (UserAddressDetail) getArguments().getSerializable("intent_user_detail");
            type = getArguments().getInt("intent_type");
            eventSource = getArguments().getString(INTENT_EVENT_SOURCE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so returning from the map fragment keeps typed text and does not
        // rebind or refill the fields. initMapPreview below still runs on every call and adds
        // another map fragment to the preview container.
        if (view == null) {
            view = inflater.inflate(R.layout.cart_deliver_to_fragment_new, container, false);
            ButterKnife.bind(this, view);
            btnSave.setText(getString(type == 1 ? R.string.txtAdd : R.string.txtUpdate));
            tv_map_nav.setText(getString(type == 1 ? R.string.txtSetLocation : R.string.txtRefineLocation).toUpperCase());
            KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
            keyboardUtils.hideKeyboard(mWhole);
            setHint();
            if (mUserAdressDetail != null) {
                updateAddressDetail();
            } else {
                updateNewAddressDetail();
            }

            // In add mode with no address the map opens at once; with an address, the preferred
            // location is used when one is set, otherwise the map opens.
            if (type == 1) {
                if (mUserAdressDetail == null) {
                    navigateToDirectionMap();
                } else if (LocationPreference.preferredAddress != null) {
                    mUserLocationData = new UserLocationData(LocationPreference.preferredAddress.getAddress1(),
                            Double.valueOf(LocationPreference.pref_lat), Double.valueOf(LocationPreference.pref_lang));
                    if (mUserAdressDetail == null)
                        mUserAdressDetail = new UserAddressDetail();
                    mUserAdressDetail.setUserLocationData(mUserLocationData);
                    tv_address_preview.setText(mUserLocationData.userAddress);
                    start = new LatLng(mUserLocationData.latitude, mUserLocationData.longitude);
                    initMapPreview();
                } else {
                    navigateToDirectionMap();
                }
            }
        }
        initMapPreview();
        return view;
    }

    /**
     * The target fragment with code 123 routes the picked location to onActivityResult. This
     * fragment is hidden rather than replaced, so its view and field values survive, and the back
     * stack entry lets Back return here.
     */
    private void navigateToDirectionMap() {
        DirectionMapFragment directionMapFragment = new DirectionMapFragment();
        directionMapFragment.setTargetFragment(CartDeliverToFragment.this, 123);
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, DirectionMapFragment.newInstance(directionMapFragment, mUserLocationData), DirectionMapFragment.TAG);
        fragmentTransaction.hide(CartDeliverToFragment.this);
        fragmentTransaction.addToBackStack(DirectionMapFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * Lite mode draws a static map image; getMapAsync ends in onMapReady, which centres it and
     * makes taps open the full map.
     */
    private void initMapPreview() {
        mSupportMapFragment =
                SupportMapFragment.newInstance(new GoogleMapOptions().liteMode(true));
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(R.id.preview_cartMapWhere, mSupportMapFragment);
        trans.commit();
        initGoogleMap();
    }

    private void initGoogleMap() {
        if (mSupportMapFragment != null) {
            mSupportMapFragment.getMapAsync(this);
        }
    }

    /**
     * The red asterisk marks the same four fields that formValidation requires.
     */
    private void setHint() {
        edtAddressTitle.setHint(Html.fromHtml("Address Title e.g. Home, Office <font color='#FF0000'> *</font>"));
        edtFirstName.setHint(Html.fromHtml("First Name <font color='#FF0000'> *</font>"));
        edtAddressDirection.setHint(Html.fromHtml("Detail Address Direction <font color='#FF0000'> *</font>"));
        edtPhoneNumber1.setHint(Html.fromHtml("Mobile Number <font color='#FF0000'> *</font>"));
    }

    /**
     * The passed address must carry location data, since its userAddress is read directly for the
     * preview.
     */
    private void updateAddressDetail() {
        edtAddressTitle.setText(mUserAdressDetail.getAddressTitle());
        edtFirstName.setText(mUserAdressDetail.getFirstName());
        edtLastName.setText(mUserAdressDetail.getLastName());
        edtOrganisation.setText(mUserAdressDetail.getOrganisation());
        edtAddressDirection.setText(mUserAdressDetail.getAddressDirection());
        edtPhoneNumber1.setText(mUserAdressDetail.getPhone1());
        edtPhoneNumber2.setText(mUserAdressDetail.getPhone2());
        tv_address_preview.setText(mUserAdressDetail.getUserLocationData().userAddress);
        swtDefaultAddress.setChecked(mUserAdressDetail.isDefault());
        mUserLocationData = mUserAdressDetail.getUserLocationData();
    }

    /**
     * New addresses are prefilled from the first stored user, and only when at least one user
     * exists.
     */
    private void updateNewAddressDetail() {
        List<UserInfo> userList = UserInfo.getAll();
        if (userList != null && userList.size() > 0) {
            UserInfo userInfo = userList.get(0);
            edtFirstName.setText(userInfo.getFirstName());
            edtLastName.setText(userInfo.getLastName());
            edtPhoneNumber1.setText(userInfo.getPhoneNumber());
        }
    }

    /**
     * Needs at least one stored UserInfo and a non-null mUserAdressDetail; the local variable
     * shadows the field, hence this. for the shipping id. It is called again on success, so the
     * returned address reflects the fields at reply time.
     */
    private UserAddressDetail getAddressDetailFromView() {
        List<UserInfo> userList = UserInfo.getAll();
        userId = userList.get(0).getUserId();
        UserAddressDetail mUserAdressDetail = new UserAddressDetail();
        mUserAdressDetail.setUserId(userId);
        mUserAdressDetail.setShippingAddressId(this.mUserAdressDetail.getShippingAddressId());
        mUserAdressDetail.setAddressTitle(edtAddressTitle.getText().toString().trim());
        mUserAdressDetail.setFirstName(edtFirstName.getText().toString().trim());
        mUserAdressDetail.setLastName(edtLastName.getText().toString().trim());
        mUserAdressDetail.setOrganisation(edtOrganisation.getText().toString().trim());
        mUserAdressDetail.setAddressDirection(edtAddressDirection.getText().toString().trim());
        mUserAdressDetail.setPhone1(edtPhoneNumber1.getText().toString().trim());
        mUserAdressDetail.setPhone2(edtPhoneNumber2.getText().toString().trim());
        mUserAdressDetail.setDefault(swtDefaultAddress.isChecked());
        mUserAdressDetail.setUserLocationData(mUserLocationData);
        return mUserAdressDetail;
    }

    /**
     * The bookmark icon saves exactly as the Save button does; onPause hides these icons again.
     */
    private void showFragToolBar() {
        txvTitleBar.setText(type == 1 ? "Add Address" : "Edit Address");
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(view -> getActivity().onBackPressed());
        imgBookmark.setVisibility(View.VISIBLE);
        imgBookmark.setOnClickListener(view -> onBtnSaveClicked());

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a different screen name for add and edit modes.
        sendScreenName(getString(type == 1 ? R.string.txtAddNewAddress : R.string.txtEditAddress));
    }

    @OnClick(R.id.btn_save)
    public void onBtnSaveClicked() {
        if (formValidation()) {
            LocationPreference.position = -1;
            Util.showProgressDialog("", getContext());
            // The progress dialog shown above is dismissed in onAddorUpdateUserAddress.
            UserProfileHttpService.addOrUpdateUserAddress(AddressConverter.convertToUserAddress(getAddressDetailFromView()), getContext(), this);
        }
    }

    @OnClick(R.id.preview_to_map)
    public void onRefineClicked(View view) {
        // Opening the map needs the network, so it stops here with a message when offline.
        if (!Util.isNetworkAvailable(getContext())) {
            Util.networkErrorMessage(getContext());
            return;
        }
        // Reseeds from the stored address so the map opens at the saved location, dropping any
        // unsaved pick.
        if (mUserAdressDetail != null) {
            mUserLocationData = mUserAdressDetail.getUserLocationData();
        }
        navigateToDirectionMap();
    }

    /**
     * Every check runs, so each empty required field gets its error in one pass.
     * firstNameValidation covers all four required fields, not only the first name. Phone number 1
     * must be exactly 10 characters with no space or character from the regex: "9812345678"
     * passes, "98123456789" (11, no symbols) gets the invalid-mobile warning, "98-1234567" (10,
     * has '-') gets the invalid-phone warning.
     */
    private boolean formValidation() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        boolean firstNameValidation = true;
        boolean isValidPhoneNumber = true;
        String phoneNo = edtPhoneNumber1.getText().toString();
        // Character class of punctuation that may not appear anywhere in the phone number.
        Pattern regex = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");

        if (edtAddressTitle.getText().toString().trim().isEmpty()) {
            edtAddressTitle.setError(getContext().getResources().getString(R.string.errorEmptyField));
            firstNameValidation = false;
        }

        if (edtFirstName.getText().toString().trim().isEmpty()) {
            edtFirstName.setError(getContext().getResources().getString(R.string.errorEmptyField));
            firstNameValidation = false;
        }

        if (edtAddressDirection.getText().toString().trim().isEmpty()) {
            edtAddressDirection.setError(getContext().getResources().getString(R.string.errorEmptyField));
            firstNameValidation = false;
        }

        if (edtPhoneNumber1.getText().toString().trim().isEmpty()) {
            edtPhoneNumber1.setError(getContext().getResources().getString(R.string.errorEmptyField));
            firstNameValidation = false;
        }

        // Repeats the empty test so the error text set above is replaced by the no-phone message
        // and the keyboard opens on that field.
        if (edtPhoneNumber1.getText().toString().trim().isEmpty()) {
            edtPhoneNumber1.setError(getContext().getResources().getString(R.string.errorNoPhoneNumber));
            isValidPhoneNumber = false;
            KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
            keyboardUtils.showSoftKeyboard(edtPhoneNumber1);
        } else if (edtPhoneNumber1.length() > 10) {
            if ((regex.matcher(phoneNo).find() != true) && !(phoneNo.contains(" "))) {
                warningDialog(getString(R.string.errorInvalidMobileNumber));
            } else {
                warningDialog(getString(R.string.errorInvalidPhoneNumber));
            }
            isValidPhoneNumber = false;
        } else if (edtPhoneNumber1.length() < 10) {
            if ((regex.matcher(phoneNo).find() != true) && !(phoneNo.contains(" "))) {
                warningDialog(getString(R.string.errorNoMobileNumber));
            } else {
                warningDialog(getString(R.string.errorInvalidPhoneNumber));
            }
            isValidPhoneNumber = false;
        } else if ((regex.matcher(phoneNo).find() == true) || phoneNo.contains(" ")) {
            warningDialog(getString(R.string.errorInvalidPhoneNumber));
            isValidPhoneNumber = false;
        }

        if (firstNameValidation && isValidPhoneNumber) {

            // With no location and an empty preview the user is asked to pick one; if the preview
            // has text but no location, saving stops with no message.
            if (mUserLocationData == null) {
                if (tv_address_preview.getText().toString().isEmpty()) {
                    gotoMapifNoLocation();
                }
                return false;
            } else if (mUserLocationData.latitude <= 0 || mUserLocationData.longitude <= 0) {
                gotoMapifNoLocation();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The dialog callback sends what == 1 to click tv_map_nav, which runs onRefineClicked with its
     * network check before opening the map.
     */
    private void gotoMapifNoLocation() {
        Util.warningDialogCallback(getContext(), getString(R.string.location_error),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 1) {
                            tv_map_nav.performClick();
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title is reset on every result, whatever the request code, since the map fragment
        // may have changed the shared title bar.
        txvTitleBar.setText(type == 1 ? "Add Address" : "Edit Address");

        // Only a confirmed pick from the map fragment (code 123) updates the location; cancelled
        // or empty results leave it unchanged.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            LocationPreference.position = -1;
            mUserLocationData = (UserLocationData) data.getSerializableExtra("intent_back_user_address");
            if (mUserAdressDetail == null)
                mUserAdressDetail = new UserAddressDetail();
            mUserAdressDetail.setUserLocationData(mUserLocationData);
            tv_address_preview.setText(mUserLocationData.userAddress);
            start = new LatLng(mUserLocationData.latitude, mUserLocationData.longitude);
            // The preview is rebuilt so onMapReady can centre on the new location.
            initMapPreview();
        }
    }

    @Override
    public void onAddorUpdateUserAddress(int code, String message, String addressId) {
        Util.dismissProgressDialog();
        if (code == 200) {
            Intent intent = new Intent();
            intent.putExtra("intent_user_detail", getAddressDetailFromView());
            intent.putExtra("intent_type", type);
            intent.putExtra("intent_address_id", addressId);
            if (getFragmentManager() != null) {
                // The back stack is popped before the result is delivered; getTargetFragment must
                // have been set by whoever opened this fragment.
                getFragmentManager().popBackStack();
            }
            getTargetFragment().onActivityResult(222, Activity.RESULT_OK, intent);
        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            if (mUserAdressDetail != null) {
                start = new LatLng(mUserAdressDetail.getUserLocationData().latitude, mUserAdressDetail.getUserLocationData().longitude);

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start,
                        16));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
            }
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    tv_map_nav.performClick();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the icon visibility set in showFragToolBar when the activity is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbarIcon();
        }
    }
}

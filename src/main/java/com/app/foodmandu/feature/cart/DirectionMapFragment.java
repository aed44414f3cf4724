/*
 * Lets the user pick a point on a map and returns its address and coordinates, either to
 * CustomLocationActivity or to the target fragment. onCreateView binds the view, adds a map child
 * fragment and builds a location client. When the map is ready, onMapReady sets up its controls
 * and runs the permission and settings checks, which end in getCurrentLocation. That method
 * centres the camera on the passed-in data, on a polled GPS fix, or on a fallback point. A camera
 * listener keeps currentLatitude and currentLongitude equal to the map centre, and place search
 * moves the camera too. The finish button geocodes that centre on a worker thread and passes the
 * result through addressFromMapHandler to gotoSaveAddress.
 */
package com.app.foodmandu.feature.cart;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.permission.GPSRelatedPermission;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.splash.CustomLocationActivity;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.model.event.UserLocationData;
import com.app.foodmandu.util.GPSTracker;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/*
 * User uses this page for searching location in map.
 * The address fetched from the map may be precise or incomplete (same as google).
 */
public class DirectionMapFragment extends MasterFragment implements PlaceSelectionListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {
    public final static String TAG = "DirectionMapFragment";
    /**
     * Extra key under which the picked UserLocationData goes back to the target fragment.
     */
    public static final String INTENT_BACK_USER_ADDRESS = "intent_back_user_address";
    /**
     * Request code given to the target fragment's onActivityResult in gotoSaveAddress.
     */
    public static final int FRAGMENT_CODE = 123;
    private static final String INTENT_USERLOCATIONDATA = "intent_userlocation_data";
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    public final static int REQUEST_CHECK_SETTINGS = 1;
    @BindView(R.id.locationTextView)
    TextView locationTextView;
    private String mUserAddress;
    private SupportMapFragment mSupportMapFragment;
    /**
     * The current map centre, written by the camera listener, place selection, the GPS poll or the
     * fallback; convertLatLngToAddress treats 0 in either coordinate as "no location yet".
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Set when permission or the settings dialog is declined; getCurrentLocation then picks
     * setDefaultLocation instead of polling GPS.
     */
    private boolean isGpsCancelled;
    /**
     * Target of the next camera animation in manipulateCamera.
     */
    private LatLng start;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap googleMap;
    /**
     * True after a search result is picked; while true, initGoogleMap leaves mUserAddress alone.
     */
    private boolean fromSearchView = false;
    private UserLocationData mUserLocationData;
    /**
     * Static, so a later onCreateView can detach the earlier inflated view from its old parent and
     * reuse it if inflation fails.
     */
    private static View view;
    private Unbinder unbinder;
    /**
     * Fills the arguments of the fragment passed in; with null data the key is left out, so
     * onCreate reads null.
     */
    public static DirectionMapFragment newInstance(final DirectionMapFragment fragment, UserLocationData mUserLocationData) {
        Bundle args = new Bundle();
        if (mUserLocationData != null) {
            //address is present
            args.putSerializable(INTENT_USERLOCATIONDATA, mUserLocationData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserLocationData = (UserLocationData) getArguments().getSerializable(INTENT_USERLOCATIONDATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Util.dismissProgressDialog();
        // Detach the cached view first, so it can be returned again without already having a
        // parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // On InflateException the earlier cached view stays in place and is the one bound
            // below.
            view = inflater.inflate(R.layout.fragment_direction_map, container, false);
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
        }
        unbinder = ButterKnife.bind(this, view);
        // Inside CustomLocationActivity the stored preferred address replaces the arguments; its
        // coordinates are parsed with Double.valueOf.
        if (getActivity() instanceof CustomLocationActivity && LocationPreference.preferredAddress != null) {
            mUserLocationData = new UserLocationData(LocationPreference.preferredAddress.getAddress1(), Double.valueOf(LocationPreference.pref_lat), Double.valueOf(LocationPreference.pref_lang));
        }
        // Order matters: init adds the map fragment that initGoogleMap asks for, and the client
        // must exist before onStart connects it.
        init();
        buildGoogleApiClient();
        AppBarLayout appBar = getActivity().findViewById(R.id.id_appbar);
        if (appBar != null) {
            appBar.setExpanded(false);
        }
        initGoogleMap();
        return view;
    }

    /**
     * Initializes Places only when it is not yet initialized, adds a new SupportMapFragment into
     * cartMapWhere, and hooks this fragment to the layout's autocomplete widget, asking for only
     * the ID, NAME and LAT_LNG fields.
     */
    private void init() {
        if (!Places.isInitialized()) {
            Places.initialize(getActivity().getApplicationContext(), getString(R.string.google_map_key));
        }
        mSupportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.cartMapWhere, mSupportMapFragment);
        fragmentTransaction.commit();
        if (getActivity() == null)
            return;
        AutocompleteSupportFragment autocompleteSupportFragment =
                (AutocompleteSupportFragment) getChildFragmentManager()
                        .findFragmentById(R.id.autocomplete_fragment);
        autocompleteSupportFragment.setOnPlaceSelectedListener(this);
        autocompleteSupportFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored coordinate prefs are cleared each time the view is created.
        Prefs.remove("prefs_Latitude");
        Prefs.remove("prefs_Longitude");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection callbacks are empty; the client is only used by settingsrequest.
        mGoogleApiClient.connect();
    }


    /**
     * Seeds the address from the passed data unless a search result was chosen, then waits for
     * onMapReady.
     */
    private void initGoogleMap() {
        if (mSupportMapFragment != null) {
            if (!fromSearchView && mUserLocationData != null) {
                mUserAddress = mUserLocationData.userAddress;
            }
            mSupportMapFragment.getMapAsync(this);
        }
    }

    /**
     * Animates to start at zoom 16 and sets a listener that replaces any earlier one. Every camera
     * move, including user drags, then overwrites the coordinates, so the finish button always
     * geocodes the visible centre.
     */
    private void manipulateCamera() {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 16));
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                currentLongitude = position.target.longitude;
                currentLatitude = position.target.latitude;
            }
        });
    }

    /**
     * Asks the location-settings API about a high-accuracy request. SUCCESS goes straight to
     * getCurrentLocation; RESOLUTION_REQUIRED opens the system dialog under
     * REQUEST_CHECK_SETTINGS. Any other status code does nothing.
     */
    private void settingsrequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getCurrentLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            //failed
                        }
                        break;
                }
            }
        });
    }

    /**
     * Registers this fragment for connection and failure callbacks, with only the LocationServices
     * API.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Sets the normal map type and turns on every control and gesture; it needs googleMap to be
     * set already.
     */
    private void normalPermission() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * With permission granted, it checks settings and shows the my-location layer. Otherwise it
     * requests permission, and if that call returns true it marks GPS as cancelled and still
     * checks settings, so the location step uses the fallback.
     */
    private void dangerousPermission() {
        GPSRelatedPermission gpsRelatedPermission = GPSRelatedPermission.getGetInstance(getContext());
        if (gpsRelatedPermission.checkLocationUpdatePermission()) {
            settingsrequest();
            if (googleMap != null)
                googleMap.setMyLocationEnabled(true);
        } else if(gpsRelatedPermission.requestLocationUpdatePermission()) {
            isGpsCancelled = true;
            settingsrequest();
        }

    }

    /**
     * Chooses the starting point. Data with latitude 0 and longitude 0 counts as having no
     * coordinates, the same as no data. In that case it uses the fallback when GPS was cancelled
     * and otherwise polls GPS. Data such as (10.5, 20.25) with an address moves the camera there
     * and shows that address at once.
     */
    @SuppressWarnings({"MissingPermission"})
    private void getCurrentLocation() {
        if (mUserLocationData != null) {
            if (mUserLocationData.latitude == 0d && mUserLocationData.longitude == 0d) {
                if (isGpsCancelled)
                    setDefaultLocation();
                else
                    getDelayLocation();
            } else {
                currentLatitude = mUserLocationData.latitude;
                currentLongitude = mUserLocationData.longitude;
                mUserAddress = mUserLocationData.userAddress;
                if (locationTextView != null){
                    locationTextView.setText(mUserAddress);
                }
                start = new LatLng(currentLatitude, currentLongitude);
                manipulateCamera();
            }
        } else {
            if (isGpsCancelled) {
                setDefaultLocation();
            }else {
                getDelayLocation();
            }
        }
    }


    /**
     * With no saved address, or a saved address whose ID is 1, it uses fixed coordinates.
     * Otherwise it uses the saved address's coordinates; an ID of 5, for example, moves the camera
     * to that address's stored point. The text shows the waiting string until the user finishes.
     */
    private void setDefaultLocation(){
        SavedAddressId savedAddressId=SavedAddressId.getAll();
        if(savedAddressId==null){
            currentLatitude = 27.729757 ;
            currentLongitude = 85.332334;

        }else if(savedAddressId.getAddressId()==1){
            //hardCoded Location
            currentLatitude = 27.729757 ;
            currentLongitude = 85.332334;


        }else {
            //last location
             currentLongitude=savedAddressId.getLocationLang();
             currentLatitude=savedAddressId.getLocationLat();

        }
        mUserAddress = getString(R.string.location_waiting);

        if(locationTextView != null)
            locationTextView.setText(mUserAddress);
        start = new LatLng(currentLatitude, currentLongitude);

        manipulateCamera();
    }

    /**
     * Every 100 ms it makes a tracker. A latitude of exactly 0 is treated as no fix, and it
     * schedules itself again, so polling repeats until the latitude is non-zero. If canGetLocation
     * is false, it stops without retrying and the camera stays put.
     */
    private void getDelayLocation() {
        mUserAddress = getString(R.string.location_waiting);
        if(locationTextView != null)
            locationTextView.setText(mUserAddress);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GPSTracker gpsTracker = new GPSTracker(getContext());
                if (gpsTracker.canGetLocation()) {
                    if (gpsTracker.getLatitude() == 0) {
                        // Each poll makes its own tracker, so this one stops before the next.
                        gpsTracker.stopUsingGPS();
                        getDelayLocation();
                        return;
                    }
                    currentLatitude = gpsTracker.getLatitude();
                    currentLongitude = gpsTracker.getLongitude();
                    gpsTracker.stopUsingGPS();
                    start = new LatLng(currentLatitude, currentLongitude);
                    manipulateCamera();
                }
            }
        }, 100);
    }


    /**
     * Connection callbacks are left empty; nothing waits on the connection state.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears locationTextView, which is why later code null-checks it.
        unbinder.unbind();
    }

    @OnClick(R.id.finishButtonRectangle)
    public void finishButtonClick(Button button){
        // The dialog is dismissed on the geocoding path in convertLatLngToAddress.
        Util.showProgressDialog("",getActivity());
        getAddressFromMap();
    }


    /**
     * In CustomLocationActivity the result goes out as ext_lat, ext_lang and string_address
     * extras. Otherwise it goes to the target fragment under FRAGMENT_CODE, with the waiting
     * placeholder replaced by "", and the back stack is then popped. That path needs a target
     * fragment to be set.
     */
    private void gotoSaveAddress() {
        if (getActivity() instanceof CustomLocationActivity) {
            Intent intent = new Intent();
            intent.putExtra("ext_lat", currentLatitude);
            intent.putExtra("ext_lang", currentLongitude);
            intent.putExtra("string_address", locationTextView.getText().toString());
            ((CustomLocationActivity) getActivity()).setData(intent);
        } else {
            /*give back address and latlng*/
            UserLocationData userLocationData;
            Intent intent = new Intent();
            if(locationTextView==null) {
                getTargetFragment().onActivityResult(FRAGMENT_CODE, Activity.RESULT_CANCELED, intent);
            }else{
                userLocationData = new UserLocationData(locationTextView.getText().toString().equals(getString(R.string.location_waiting)) ? "" :
                        locationTextView.getText().toString(), currentLatitude, currentLongitude);
                intent.putExtra(INTENT_BACK_USER_ADDRESS, userLocationData);
                getTargetFragment().onActivityResult(FRAGMENT_CODE, Activity.RESULT_OK, intent);
            }
            getFragmentManager().popBackStack();
        }
// Reset so a later initGoogleMap may restore the passed address.
fromSearchView=false;
    }

    @Override
    public void onPlaceSelected(@NonNull Place place) {
        fromSearchView = true;
        // Keeps only digits, dots and commas from the LatLng text; "lat/lng: (12.5,34.25)" becomes
        // "12.5,34.25", which splits into 12.5 and 34.25.
        String latLang = String.valueOf(place.getLatLng()).replaceAll("[^0-9.,]", "");
        String[] latLangArray = latLang.split(",");
        currentLatitude = Double.parseDouble(latLangArray[0]);
        currentLongitude = Double.parseDouble(latLangArray[1]);
        mUserAddress = place.getAddress();
        start = new LatLng(currentLatitude, currentLongitude);
        manipulateCamera();
    }

    @Override
    public void onError(com.google.android.gms.common.api.Status status) {
        // Search errors are only logged; the map stays where it is.
        Logger.d(TAG, "onError: Status = " + status.getStatusMessage());

    }

    private void getAddressFromMap() {
        // The placeholder shows while the lookup runs; the handler replaces it on success.
        mUserAddress = getString(R.string.location_waiting);
        if(locationTextView != null)
            locationTextView.setText(mUserAddress);
        // The geocoder's lookup blocks on the network, so it runs on its own thread; the handler
        // moves its result to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                convertLatLngToAddress();
            }
        }).start();
    }

    /**
     * Message codes: 0 shows a network error, 1 an address-fetch error, 2 carries the address in
     * obj and finishes, and 3 shows a current-location error. convertLatLngToAddress sends only 2
     * and 3. Nothing is shown once the fragment is detached or its view unbound.
     */
    private final Handler addressFromMapHandler =  new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(final Message msg) {
            final Message message = msg;
            if(getActivity() == null || locationTextView == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message.what == 0) {
                        Util.networkErrorMessage(getContext());
                    } else if (message.what == 1) {
                        Util.warningDialog(getContext(), getString(R.string.errorFetchingAddress));
                    } else if(message.what == 2 && locationTextView !=null){
                        locationTextView.setText(message.obj.toString());
                        gotoSaveAddress();
                    }else if(message.what == 3){
                        Util.warningDialog(getContext(), getString(R.string.errorCurrentLocation));
                    }
                }
            });

        }
    };
    /**
     * Runs on the worker thread. If either coordinate is 0 it only dismisses the dialog and sends
     * no message, so the placeholder text stays. Otherwise it takes the first address line of at
     * most one geocoder result.
     */
    private void convertLatLngToAddress() {
        Message message = new Message();
        // Drops any pending request tagged GEOCODER before the new lookup.
        FoodManduRestClient.cancelWithTag("GEOCODER");
        if(currentLatitude == 0d || currentLongitude == 0d){
            Util.dismissProgressDialog();
            return;
        }
        Geocoder geocoder = new Geocoder(getContext());
        try {
            List<Address> list = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            Util.dismissProgressDialog();
            if(list == null || list.isEmpty()){
                message.what = 3;
                message.obj = "Waiting for Location";
            }else {
                mUserAddress = list.get(0).getAddressLine(0);
                message.obj = mUserAddress;
                message.what = 2;
            }
            // dispatchMessage calls handleMessage right away on this worker thread; its
            // runOnUiThread is what moves the UI work to the main thread.
            addressFromMapHandler.dispatchMessage(message);
            if (list != null && !list.isEmpty())
                Logger.d("geocode", list.get(0).getAddressLine(0));
        } catch (IOException e) {
            e.printStackTrace();
            Util.dismissProgressDialog();
            // An I/O failure is reported with the same code 3 as an empty result.
            message.what = 3;
            addressFromMapHandler.dispatchMessage(message);
            message.obj = "Waiting for Location";
        }
    }

    /**
     * Both outcomes go on to getCurrentLocation; a cancel first sets the flag so the fallback
     * replaces GPS polling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        //successfully enabled
                        getCurrentLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        isGpsCancelled = true;
                        getCurrentLocation();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 1){
            // Both of the first two grants must be given to retry the permission flow; anything
            // else takes the fallback path through settingsrequest.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                dangerousPermission();
            }
            else {
                isGpsCancelled = true;
                settingsrequest();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("User Location");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbarIcon();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with connect in onStart; the address resets to the waiting string.
        mGoogleApiClient.disconnect();
        mUserAddress =getString(R.string.location_waiting);
    }

    /**
     * Stores the map before normalPermission and dangerousPermission, since both, and the camera
     * code after them, use this.googleMap.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        fromSearchView = false;
        if (googleMap == null)
            return;
        this.googleMap = googleMap;
        normalPermission();
        dangerousPermission();
    }


}

/*
 * Lets the user pick a delivery location from a list. The first row is the device's current
 * location, or the last one chosen, and the other rows are the logged-in user's saved addresses.
 * On start it checks location permission and location settings through the Play services settings
 * API. It then gets a fix from the location manager or from a cached or fused location,
 * reverse-geocodes it into row 0, and asks the presenter how many restaurants serve that point.
 * Confirming a row stores the choice in the static LocationPreference fields, the SavedAddressId
 * table and the "prefs_user_last_address" preference, reloads home categories, and then returns a
 * result or opens MainActivity.
 */
package com.app.foodmandu.feature.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.FoodManduApplication;
import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseMvpActivity;
import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.feature.http.HomeCategoriesHttpService;
import com.app.foodmandu.feature.permission.GPSRelatedPermission;
import com.app.foodmandu.feature.splash.preferredLocation.PreferredLocationPresenter;
import com.app.foodmandu.feature.splash.preferredLocation.PreferredLocationView;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.model.ServingRestaurant;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.UserLastAddress;
import com.app.foodmandu.model.cityStatus.CityStatus;
import com.app.foodmandu.util.DensityUtils;
import com.app.foodmandu.util.FusedLocationUtil;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageResizeUtil;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.PermissionUtil;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.libs.sweetAlertDialog.SweetAlertDialog;
import com.app.foodmandu.util.prefs.PrefUtils;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.routes.Routes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The activity is its own presenter view, Play services client callback and platform
 * LocationListener, so location updates requested in getLocationAddress arrive directly in
 * onLocationChanged.
 */
public class SplashPreferredLocationActivity
    extends BaseMvpActivity<PreferredLocationView, PreferredLocationPresenter>
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, PreferredLocationView {
  /**
   * Request code for the CustomLocationActivity map picker; onActivityResult reads the picked
   * address and coordinates back under it and writes them into row 0.
   */
  public static final int CUSTOM_LOCATION_CODE = 99;
  /**
   * Request code for the location-settings resolution dialog started from settingsrequest;
   * RESULT_OK resumes fetching, and RESULT_CANCELED marks row 0 as denied while pos is 0.
   */
  private static final int REQUEST_CHECK_SETTINGS = 12;
  /**
   * Written into row 0's address text when permission or settings are refused; the adapter click
   * handler compares against it to rerun the permission flow instead of selecting the row.
   */
  public static String LOCATION_DENIAL = "Location permission denied";
  private final String TAG = getClass().getSimpleName();
  LocationSelectionAdapter location_selector = null;
  Button continuetohome;
  LinearLayout cv_locations;
  TextView txtWelcome, txtCityChange;
  ImageView close_location_pref;
  TextView decide_later;
  RelativeLayout relMain;
  ImageView imgBackground;
  CheckBox chkSkipAddress;
  LocationManager locationManager;
  List<UserAddress> userAddresses = null;
  private ImageView imgTopBanner;
  private GoogleApiClient mGoogleApiClient;
  RecyclerView location_options;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Caller mode read from the "FLAG_UNIVERSAL" extra, -1 when absent; 12 and 13 hide "decide
   * later", show the close button, scroll to the remembered row and finish with a result instead
   * of opening MainActivity.
   */
  private int NAV_FLAG = -1;
  /**
   * Set to 0 when the current-location row is tapped and to 1 when the map picker is opened; a
   * settings result in onActivityResult only fetches or marks row 0 while it is 0.
   */
  private int pos = 0;
  private CityStatus cityStatus;
  /**
   * True from the start of getLocationAddress until a fix is geocoded or the fetch fails; the
   * continue button checks it so that row 0 cannot be confirmed while its address is still
   * loading.
   */
  private boolean fetchingAddress = false;
  /**
   * Row-0 marker text after a failed fetch or geocode; tapping row 0 while it shows this text
   * retries getLocationAddress.
   */
  private String FETCH_FAILURE = "Location fetch unsuccessful";
  /**
   * Last address saved in preferences and loaded in onCreate; when present, row 0 is prefilled
   * from it and both settingsrequest and getLocationAddress return early, so no new fix replaces
   * it.
   */
  private UserLastAddress prefAddress = null;
  private String eventSource = "";
  /**
   * Makes the "prefered_location_changed" analytics event fire at most once per activity instance,
   * on the first adapter click.
   */
  private boolean eventSent = false;

  /**
   * BaseMvpActivity binds this presenter to the view; getServingRestaurants reaches it through the
   * inherited presenter field.
   */
  @NonNull @Override public PreferredLocationPresenter createPresenter() {
    return new PreferredLocationPresenter();
  }

  /**
   * The order matters: initUiComponents must find the views before setCityData, the adapter and
   * the click listeners use them, and row 0 must be inserted before the adapter is built on the
   * list.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_splash);
    Intent intent = getIntent();
    NAV_FLAG = intent.getIntExtra("FLAG_UNIVERSAL", -1);
    eventSource = intent.getStringExtra("intent_source");
    // The city extra is optional; setCityData and setCurrentLocationOnCityChange both return early
    // when it is absent.
    if (intent.hasExtra("INTENT_CITY")) {
      cityStatus = (CityStatus) intent.getSerializableExtra("INTENT_CITY");
    }

    // Saved addresses come only from a logged-in, unexpired session. The user record's filtered
    // first entry supplies them unless getAll returns an empty list; otherwise the list starts
    // empty and holds only the rows added below.
    if (Util.getLoginStatus() && !(Util.isLoginExpired())) {
      userAddresses = UserInfo.getAll() != null && UserInfo.getAll().isEmpty() ? new ArrayList<>()
          : ((UserInfo) UserInfo.getAllFiltered().get(0)).getUserAddresses();
    } else {
      userAddresses = new ArrayList<>();
    }

    initUiComponents();
    setCityData();
    setCurrentLocationOnCityChange();

    //Adding starting position to be current address as empty.
    UserAddress current = new UserAddress();
    // A stored last address prefills row 0, and its serving-restaurant count is requested right
    // away; the static position 0 makes that row the default selection.
    prefAddress = Prefs.getUserAddress("prefs_user_last_address");
    if (prefAddress != null) {
      current.setAddress1(prefAddress.getAddress1());
      current.setLocationLat(prefAddress.getLocationLat());
      current.setLocationLng(prefAddress.getLocationLng());
      getServingRestaurants(prefAddress.getLocationLat(), prefAddress.getLocationLng());
      LocationPreference.position = 0;
    }
    if (NAV_FLAG == 12 || NAV_FLAG == 13) {
      int position = LocationPreference.position;
    }

    // Row 0 is the current-location row; inserting it at index 0 shifts every saved address down
    // by one, so list indexes and adapter positions match.
    current.setAddressTitle(getString(R.string.txtMapLocation));
    current.setAddressType(1); //used for setting title of view in adapter
    userAddresses.add(0, current);

    // Restores the previous selection by comparing the stored address id with each row's id; the
    // first match wins, and with no match the static position keeps its earlier value.
    if (SavedAddressId.getAll() != null) {
      SavedAddressId savedAddressIds = SavedAddressId.getAll();
      Logger.d("onLocationChanged", "from saved all");
      for (int i = 0; i < userAddresses.size(); i++) {
        if (savedAddressIds.getAddressId() == userAddresses.get(i).getAddressId()) {
          LocationPreference.position = i;
          break;
        }
      }
    }
    // With more than four rows, a type-2 "more" row goes in at index 4 unless the remembered
    // selection is at index 4 or later. For example, six rows and position 2 give seven rows with
    // "more" at index 4. Position is already below 4 in that case, so the insertion does not shift
    // it.
    if (userAddresses.size() > 4) {
      if (LocationPreference.position < 4) {

        UserAddress more = new UserAddress().setAddressType(2);
        userAddresses.add(4, more);
      }
    }

    // The adapter reports the row index and a type: 0 selects a row, 1 opens the map picker, and 2
    // expands the list to its maximum height; any other type does nothing.
    location_selector = new LocationSelectionAdapter(this, userAddresses, (position, type) -> {
      if (!eventSent) {
        eventSent = true;
        trackPreferedLocationChanged();
      }
      switch (type) {
        case 0:
          // Row 0 can only be selected once it holds a real address. While it is fetching the tap
          // is ignored, after a denial the permission flow runs again, and after a failed fetch
          // the fetch is retried.
          if (position == 0) {
            if (userAddresses.get(position)
                .getAddress1()
                .equalsIgnoreCase(getString(R.string.txtFetchingLocation))) { return; }
            pos = 0;
            if (userAddresses.get(position).getAddress1().equals(LOCATION_DENIAL)) {
              dangerousPermission();
              return;
            } else if (userAddresses.get(position).getAddress1().equals(FETCH_FAILURE)) {
              getLocationAddress();
              return;
            }
          }
          if (pos >= 4) {
            location_selector.setIsMore(true);
          }
          // Selecting only updates the static coordinates and the highlight; nothing is saved
          // until the continue button is pressed. resetSelectedLocation returns the previously
          // selected index, so that row is redrawn without its highlight before the new row is
          // marked.
          LocationPreference.pref_lat = userAddresses.get(position).getLocationLat();
          LocationPreference.pref_lang = userAddresses.get(position).getLocationLng();
          location_selector.notifyItemChanged(location_selector.resetSelectedLocation());
          location_selector.setSelected_location(position);
          location_selector.notifyItemChanged(position);
          break;
        case 1:
          initializeMap(position);
          break;
        case 2:
          // Grows the list to the recycler_max_height dimension so that rows past the "more" entry
          // can be scrolled into view.
          RecyclerView.LayoutParams params =
              (RecyclerView.LayoutParams) location_options.getLayoutParams();
          params.height = (int) this.getResources().getDimension(R.dimen.recycler_max_height);
          location_options.setLayoutParams(params);
          break;
        default:
          break;
      }
    });
    location_options.setAdapter(location_selector);
    // In change mode the list is stacked from the end and scrolled so that the row two places
    // above the remembered one sits at the top; with position 5 it scrolls to index 3.
    if (NAV_FLAG == 12 || NAV_FLAG == 13) {
      linearLayoutManager.setStackFromEnd(true);
      linearLayoutManager.scrollToPositionWithOffset(LocationPreference.position - 2, 0);
    }
    // The client must exist before dangerousPermission can reach settingsrequest, which passes it
    // to the settings API; onStart connects it.
    buildGoogleApiClient();
    dangerousPermission();
    continuetohome.setOnClickListener(new View.OnClickListener() {
      // Set when no preferred address existed before this confirmation; it is returned as
      // "intent_distanceChoosenFirstTime" in change mode.
      public boolean isFirst;

      @Override public void onClick(View v) {
        // Confirmation is refused with a prompt when nothing is selected or row 0 still carries
        // the denial text; a selected row 0 that is still loading gets the "fetching address"
        // prompt instead.
        if ((location_selector.getSelectedPosition() == -1 && fetchingAddress)
            || location_selector.getSelectedPosition() == -1 || (userAddresses.get(0)
            .getAddress1() == "Location permission denied" && location_selector.getSelectedPosition()
            == 0)) {
          SweetAlertDialog w =
              new SweetAlertDialog(SplashPreferredLocationActivity.this, 0, false).setContentText(
                  getString(R.string.txtSelectDeliveryLocation));
          w.setConfirmClickListener((sweetAlertDialog) -> {
            sweetAlertDialog.dismiss();
          });
          w.setCustomImage(null);
          w.show();
          return;
        } else if (location_selector.getSelectedPosition() == 0 && fetchingAddress) {
          SweetAlertDialog w =
              new SweetAlertDialog(SplashPreferredLocationActivity.this, 0, false).setContentText(
                  getString(R.string.txtFetchingAddress));
          w.setConfirmClickListener((sweetAlertDialog) -> {
            sweetAlertDialog.dismiss();
          });
          w.setCustomImage(null);
          w.show();
          return;
        }

        if (location_selector == null) {
          return;
        } else {
          LocationPreference.locationsaveddenied = false;
          // The adapter's selected index is copied into the static position, and all preferred
          // fields are taken from that row before anything is saved.
          LocationPreference.position = location_selector.getSelectedPosition();
          if (null == LocationPreference.preferredAddress) {   //first time address is chosen
            isFirst = true;
          }
          LocationPreference.preferredAddress = userAddresses.get(LocationPreference.position);
          LocationPreference.pref_lat =
              userAddresses.get(LocationPreference.position).getLocationLat();
          LocationPreference.pref_lang =
              userAddresses.get(LocationPreference.position).getLocationLng();

          // Only one SavedAddressId row is kept: earlier rows are deleted and then a new one is
          // filled. Row 0 is stored with id 0 and becomes the current address itself; any other
          // row stores its own id and leaves row 0 as the current address.
          SavedAddressId.deleteAll();
          SavedAddressId id = new SavedAddressId();
          if (LocationPreference.position == -1) {
            return;
          } else if (LocationPreference.position != 0) {
            id.setAddressId(userAddresses.get(LocationPreference.position).getAddressId());
            LocationPreference.currentAddress = userAddresses.get(0);
          } else {
            LocationPreference.currentAddress = LocationPreference.preferredAddress;
            id.setAddressId(0);
          }
          id.setAddressString(userAddresses.get(LocationPreference.position).getAddress1());
          // Coordinates are kept as strings on the rows and parsed to doubles here; a null string
          // leaves that field of the saved id unset.
          if (userAddresses != null
              && !userAddresses.isEmpty()
              && userAddresses.get(LocationPreference.position).getLocationLat()
              != null) { //check for nullpointerexception

            id.setLocationLat(
                Double.parseDouble(userAddresses.get(LocationPreference.position).getLocationLat()));
          }
          if (userAddresses != null
              && !userAddresses.isEmpty()
              && userAddresses.get(LocationPreference.position).getLocationLng()
              != null) { //checck for nullpointerexception
            id.setLocationLang(
                Double.parseDouble(userAddresses.get(LocationPreference.position).getLocationLng()));
          }
          id.save();

          // The same choice is written to preferences, so the next launch prefills row 0 from it
          // through prefAddress.
          UserLastAddress lastAddress = new UserLastAddress();

          lastAddress.setAddress1(LocationPreference.preferredAddress.getAddress1());
          lastAddress.setLocationLat(LocationPreference.pref_lat);
          lastAddress.setLocationLng(LocationPreference.pref_lang);
          Prefs.putUserAddress("prefs_user_last_address", lastAddress);

          // Home categories are loaded for the new location before leaving. On success, modes 12
          // and 13 return result -1 (RESULT_OK) with the first-time flag, and any other mode opens
          // MainActivity and finishes this screen.
          Util.showProgressDialog("", SplashPreferredLocationActivity.this);
          HomeCategoriesHttpService.getHomeCategories(SplashPreferredLocationActivity.this,
              new HomeCategoriesHttpService.HomeCategoriesListener() {
                @Override public void onHomeCategoriesSuccess(int count) {
                  Util.dismissProgressDialog();

                  if (NAV_FLAG == 12) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_distanceChoosenFirstTime", isFirst);

                    setResult(-1, intent);
                    finish();
                  } else if (NAV_FLAG == 13) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_distanceChoosenFirstTime", isFirst);
                    setResult(-1, intent);
                    finish();
                  } else {
                    navigateToHomeCategoryActivity();
                  }
                }

                // On failure the adapter selection is cleared so the user must choose again; the
                // static fields and saved records written above stay as they are.
                @Override public void onHomeCategoriesFail(int code, String message) {
                  Util.dismissProgressDialog();
                  Util.errorsDialog(SplashPreferredLocationActivity.this, message);
                  ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
                  location_options.getAdapter().notifyDataSetChanged();
                }

                // A service-unavailable answer leaves the progress dialog to onPause, which
                // removes every progress dialog when the maintenance screen covers this one.
                @Override public void onServiceUnavailable(String message) {
                  navigateToMaintenanceMode(message);
                }
              });
        }
        }
    });

    // "Decide later" skips choosing. It clears the saved id, sets both coordinates to "0" and
    // preferredAddress to null, keeps row 0 as the current address, then loads home categories and
    // opens MainActivity. The listener is only attached if the view is visible here, which
    // initUiComponents controls through NAV_FLAG.
    if (decide_later.getVisibility() == View.VISIBLE) {
      decide_later.setOnClickListener(view -> {
        LocationPreference.decidelater = true;
        LocationPreference.currentAddress = userAddresses.get(0);
        SavedAddressId.deleteAll();
        LocationPreference.pref_lat = "0";
        LocationPreference.pref_lang = "0";
        LocationPreference.preferredAddress = null;

        Util.showProgressDialog("", this);
        HomeCategoriesHttpService.getHomeCategories(this,
            new HomeCategoriesHttpService.HomeCategoriesListener() {
              @Override public void onHomeCategoriesSuccess(int count) {
                Util.dismissProgressDialog();
                navigateToHomeCategoryActivity();
              }

              @Override public void onHomeCategoriesFail(int code, String message) {
                Util.dismissProgressDialog();
                Util.errorsDialog(SplashPreferredLocationActivity.this, message);
                ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
                location_options.getAdapter().notifyDataSetChanged();
              }

              @Override public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
              }
            });
      });
    }
    // The close button is made visible only in modes 12 and 13, so only those modes get this
    // listener.
    if (close_location_pref.getVisibility() == View.VISIBLE) {
      close_location_pref.setOnClickListener(v -> onBackPressed());
    }
  }

  /**
   * Every serving-count request in this class is made with row 0's coordinates, so the answer
   * always goes to row 0; a null result leaves the row unchanged.
   */
  @Override public void populateServingRestaurantCount(@Nullable ServingRestaurant servingRestaurant) {
    if (servingRestaurant == null) {
      return;
    }
    userAddresses.get(0).setServingRestaurantCount(servingRestaurant.getServingRestaurantCount());
    userAddresses.get(0).setServingRestaurantText(servingRestaurant.getServingRestaurantText());
    userAddresses.get(0)
        .setServingRestaurantTextColor(servingRestaurant.getServingRestaurantTextColor());
    location_selector.notifyItemChanged(0);
  }

  /**
   * Only the text is cleared, so the row shows no count message; the count field keeps whatever
   * value it had before.
   */
  @Override public void servingRestaurantCountError(@Nullable String message) {
    userAddresses.get(0).setServingRestaurantText("");
    location_selector.notifyItemChanged(0);
  }

  /**
   * The map picker opens whether or not GPS is on; with GPS off, isGpsOn is first set to false.
   * The tapped row is highlighted at once, and the picker's result later replaces row 0 through
   * onActivityResult.
   */
  private void initializeMap(int position) {
    pos = 1;
    LocationManager service =
        (LocationManager) getBaseContext().getSystemService(getBaseContext().LOCATION_SERVICE);
    boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (enabled) {
      openMapView();
    } else {
      LocationPreference.isGpsOn = false;
      openMapView();
    }
    location_selector.notifyItemChanged(location_selector.resetSelectedLocation());
    location_selector.setSelected_location(position);
    location_selector.notifyItemChanged(position);
  }

  /**
   * When permission is held, the settings check runs. Otherwise the permission is requested, and
   * if requestLocationUpdatePermission returns true, row 0 is marked denied and the selection
   * cleared. The user's answer arrives in onRequestPermissionsResult, which calls this method
   * again.
   */
  private void dangerousPermission() {
    GPSRelatedPermission gpsRelatedPermission =
        GPSRelatedPermission.getGetInstance(SplashPreferredLocationActivity.this);
    if (gpsRelatedPermission.checkLocationUpdatePermission()) {
      settingsrequest();
    } else {
      if (gpsRelatedPermission.requestLocationUpdatePermission()) {
        userAddresses.get(0).setAddress1(LOCATION_DENIAL);
        ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
        location_selector.notifyItemChanged(0);
      }
      return;
    }
  }

  /**
   * Asks Play services whether the device settings satisfy a high-accuracy request, with
   * setAlwaysShow marking location as required for the app to continue; the answer arrives
   * asynchronously in the callback below.
   */
  public void settingsrequest() {

    LocationRequest mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
        .addLocationRequest(mLocationRequest);
    builder.setAlwaysShow(true);

    PendingResult<LocationSettingsResult> result =
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
    result.setResultCallback(LocSettingsResult -> {
      Status status = LocSettingsResult.getStatus();
      LocationSettingsStates LState = LocSettingsResult.getLocationSettingsStates();

      switch (status.getStatusCode()) {

        // With a stored address the check ends here and row 0 keeps it; otherwise row 0 shows the
        // fetching text and a new fix is requested.
        case LocationSettingsStatusCodes.SUCCESS:
          if (prefAddress != null) {
            return;
          }
          userAddresses.get(0).setAddress1(getString(R.string.txtFetchingLocation));
          LocationPreference.isGpsOn = true;
          location_selector.notifyItemChanged(0);
          getLocationAddress();
          break;
        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
          // Location settings are not satisfied. But could be fixed by showing the user
          // a dialog.
          try {
            // Show the dialog by calling startResolutionForResult(),
            // and check the result in onActivityResult().
            status.startResolutionForResult(SplashPreferredLocationActivity.this,
                REQUEST_CHECK_SETTINGS);
          } catch (IntentSender.SendIntentException e) {
            // Ignore the error.
          }
          break;
        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
          // Location settings are not satisfied. However, we have no way to fix the
          // settings so we won't show the dialog.
          break;
      }
    });
  }

  /**
   * Built once in onCreate, connected in onStart and disconnected in onDestroy; its connection
   * callbacks in this class do nothing.
   */
  synchronized void buildGoogleApiClient() {
    mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  @Override public void onConnected(@androidx.annotation.Nullable Bundle bundle) {
  }

  /**
   * Picks the long or the normal splash drawable by whichever ratio, 2 or 1.78, the screen's
   * height over width is nearest. For example, 2400 by 1080 gives 2.22, nearest 2, so the long
   * image is used, while 1920 by 1080 gives 1.78 and the normal one.
   */
  private void setBackground() {

    float height = DensityUtils.getScreenHeight(SplashPreferredLocationActivity.this);
    float width = DensityUtils.getScreenWidth(SplashPreferredLocationActivity.this);
    float ratio = (height / width);
    float[] arr = { 2f, 1.78f };
    float expected = 2f;
    float found = nearestNumber(arr, ratio);
    if (found == expected) {
      imgBackground.setBackground(getResources().getDrawable(R.drawable.ic_splash_long));
    } else {
      imgBackground.setBackground(getResources().getDrawable(R.drawable.ic_splash_normal));
    }
  }

  /**
   * Linear scan that returns the element with the smallest absolute difference from the target.
   * Only a strictly smaller difference replaces the current best, so on a tie the earlier element
   * is kept. The array must be non-empty.
   */
  private float nearestNumber(float[] arr, float fourth) {
    int index = 0;
    float difference = Math.abs(arr[0] - fourth);
    for (int i = 1; i < arr.length; i++) {
      Float t = Math.abs(arr[i] - fourth);
      if (t < difference) {
        index = i;
        difference = t;
      }
    }
    return arr[index];
  }

  /**
   * Handles two results: the settings resolution dialog from settingsrequest and the map picker
   * opened by openMapView.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CHECK_SETTINGS:
        switch (resultCode) {
          case Activity.RESULT_OK:
            // All required changes were successfully made
            LocationPreference.isGpsOn = true;
            if (pos == 0) getLocationAddress();
            break;
          case Activity.RESULT_CANCELED:
            if (pos == 0) {
              userAddresses.get(0).setAddress1(LOCATION_DENIAL);
              ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
              location_selector.notifyItemChanged(0);
            }
            // The user was asked to change settings, but chose not to
            break;
          default:
            break;
        }
        break;

      case CUSTOM_LOCATION_CODE:
        switch (resultCode) {
          case Activity.RESULT_OK:
            // The picked address and coordinates go into row 0, which becomes both the preferred
            // address and the selection. Missing coordinate extras default to -1, and the doubles
            // are turned into strings by concatenation, so 27.7 becomes "27.7". The same values
            // are saved as the last address for the next launch.
            userAddresses.get(0).setAddress1(data.getStringExtra("string_address"));
            LocationPreference.preferredAddress = userAddresses.get(0);
            userAddresses.get(0).setLocationLat(data.getDoubleExtra("ext_lat", -1) + "");
            userAddresses.get(0).setLocationLng(data.getDoubleExtra("ext_lang", -1) + "");
            location_selector.setSelected_location(0);
            location_options.getAdapter().notifyDataSetChanged();

            getServingRestaurants(userAddresses.get(0).getLocationLat(),
                userAddresses.get(0).getLocationLng());
            UserLastAddress address = new UserLastAddress();
            address.setAddress1(data.getStringExtra("string_address"));
            address.setLocationLat(data.getDoubleExtra("ext_lat", -1) + "");
            address.setLocationLng(data.getDoubleExtra("ext_lang", -1) + "");
            Prefs.putUserAddress("prefs_user_last_address", address);
            break;
          // Cancelling the picker clears the highlight set in initializeMap, so no row stays
          // selected.
          case Activity.RESULT_CANCELED:
            ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
            location_options.getAdapter().notifyDataSetChanged();
            break;
          default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * For request code 1, a grant of both of the first two results reruns dangerousPermission, which
   * then reaches the settings check; any other answer marks row 0 denied and clears the selection.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          dangerousPermission();
        } else {
          userAddresses.get(0).setAddress1(LOCATION_DENIAL);
          ((LocationSelectionAdapter) location_options.getAdapter()).resetSelectedLocation();
          location_selector.notifyItemChanged(0);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The result comes back in onActivityResult under CUSTOM_LOCATION_CODE.
   */
  private void openMapView() {
    Intent x = new Intent(SplashPreferredLocationActivity.this, CustomLocationActivity.class);
    startActivityForResult(x, CUSTOM_LOCATION_CODE);
  }

  /**
   * Finds the views and applies the change-mode visibility. onResume calls it again, so each
   * resume creates a new layout manager and reattaches the checkbox listener. The checkbox writes
   * its state straight to Util's skip-location setting.
   */
  private void initUiComponents() {
    txtWelcome = findViewById(R.id.txtWelcome);
    txtCityChange = findViewById(R.id.txtCityChange);
    imgTopBanner = findViewById(R.id.imgTopBanner);
    close_location_pref = findViewById(R.id.id_close_location);
    decide_later = findViewById(R.id.id_decide_later);
    if (NAV_FLAG == 12 || NAV_FLAG == 13) {
      txtWelcome.setVisibility(View.INVISIBLE);
      txtCityChange.setText((LocationPreference.preferredAddress != null) ? "Change Delivery Location"
          : "Set Delivery Location");
      decide_later.setVisibility(View.GONE);
      close_location_pref.setVisibility(View.VISIBLE);
    }
    continuetohome = findViewById(R.id.id_goto_home);
    cv_locations = findViewById(R.id.cardView);
    location_options = findViewById(R.id.id_selection_location);
    linearLayoutManager = new LinearLayoutManager(this);
    location_options.setHasFixedSize(true);
    location_options.setLayoutManager(linearLayoutManager);
    relMain = findViewById(R.id.main_relativelayout);
    imgBackground = findViewById(R.id.imgBackground);
    chkSkipAddress = findViewById(R.id.chkSkipAddress);
    chkSkipAddress.setChecked(Util.getSkipLocation());
    chkSkipAddress.setOnCheckedChangeListener((compoundButton, b) -> {

      Util.setSkipLocation(b);
    });
  }

  /**
   * Finishing here stops Back on the home screen from returning to location selection.
   */
  final void navigateToHomeCategoryActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  @Override public void onConnectionSuspended(int i) {

  }

  /**
   * Connecting here pairs with the disconnect in onDestroy.
   */
  @Override public void onStart() {
    super.onStart();
    mGoogleApiClient.connect();
  }

  /** Location updates still asked for (no fix came since getLocationAddress) end with the screen. */
  @Override protected void onDestroy() {
    super.onDestroy();
    mGoogleApiClient.disconnect();
    if (locationManager != null) locationManager.removeUpdates(this);
  }

  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  /**
   * Returns at once when a stored address exists. Otherwise it marks row 0 as fetching and
   * requests updates from GPS if it is enabled and permitted, or else from the network provider,
   * every 500 ms or 1 m. With neither provider on, it reports a null fix. It then also tries a
   * cached or fused location, so row 0 may be filled before any update arrives. If GPS is on but
   * the permission check fails, it returns before that fallback.
   */
  public void getLocationAddress() {
    if (prefAddress != null) {
      return;
    }
    fetchingAddress = true;
    userAddresses.get(0).setAddress1(getString(R.string.txtFetchingLocation));
    location_selector.notifyItemChanged(0);

    locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    // getting GPS status
    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    // getting network status
    boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    String provider = "";
    if (isGPSEnabled) {
      provider = LocationManager.GPS_PROVIDER;
      if (!PermissionUtil.checkHasLocationPermission(this)) return;
      locationManager.requestLocationUpdates(provider, 500, 1, this);
    } else if (isNetworkEnabled) {
      provider = LocationManager.NETWORK_PROVIDER;
      locationManager.requestLocationUpdates(provider, 500, 1, this);
    } else {
      onLocationChanged((Location) null);
    }

    getLastLocationAndSet();
  }

  /**
   * Uses the best cached fix if one exists; otherwise it asks FusedLocationUtil for a current
   * location. A null answer there only clears fetchingAddress and leaves row 0 showing the
   * fetching text.
   */
  private void getLastLocationAndSet() {
    Logger.d("onLocationChanged", "onLocationChanged");
    Location location = getBestLastKnownLocation();
    if (location == null) {
      FusedLocationUtil.getCurrentLocation(this, new FusedLocationUtil.FusedLocationListener() {
        @Override public void onSuccess(Location location) {
          Logger.d(TAG, "onLocationChanged");
          if (location == null) {
            fetchingAddress = false;
            return;
          }
          setFetchedAddress(location);
        }

        @Override public void onFailure() {

        }
      });
      return;
    }
    setFetchedAddress(location);
  }

  /**
   * Get the most accurate last known location
   *
   * @return best last known location or null
   */

  private Location getBestLastKnownLocation() {
    // Only enabled providers are queried, and those with no cached fix are skipped; a smaller
    // getAccuracy value means a tighter radius, so the most precise cached fix wins.
    List<String> akProviders = locationManager.getProviders(true);
    if (!PermissionUtil.checkHasLocationPermission(this)) return null;
    Location bestLocation = null;
    for (String provider : akProviders) {
      Location l = locationManager.getLastKnownLocation(provider);
      Logger.d(TAG, "last known location, provider: %s, location: %s" + provider + l);

      if (l == null) {
        continue;
      }
      if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
        Logger.d(TAG, "found best last known location: " + l.toString());
        bestLocation = l;
      }
    }
    return bestLocation;
  }

  /**
   * A null location is passed in by getLocationAddress when neither provider is enabled; row 0
   * then shows FETCH_FAILURE, which makes it tap-to-retry. A real fix stops further updates before
   * geocoding, so only the first fix is used.
   */
  @Override public void onLocationChanged(Location location) {
    if (location == null) {
      fetchingAddress = false;
      runOnUiThread(() -> {
        Util.warningDialog(SplashPreferredLocationActivity.this,
            "Error has occurred while fetching address.");
        userAddresses.get(0).setAddress1(FETCH_FAILURE);
        location_selector.notifyItemChanged(0);
      });

      return;
    }
    Logger.d(TAG, "onLocationChanged" + location.getLatitude() + location.getLongitude());
    locationManager.removeUpdates(this);
    setFetchedAddress(location);
  }

  /**
   * Shared entry point for the update listener, the cached and fused fallbacks, and the
   * city-change path.
   */
  private void setFetchedAddress(Location location) {
    Logger.d("onLocationChanged", "onLocationChanged");
    convertLatLngToAddress(location);
  }

  /**
   * Asks the Geocoder for at most one address and uses its first line as row 0's text. On success,
   * row 0, the static coordinates, the current address and the saved last address all get the same
   * coordinates; row 0 is selected and its serving count requested. An empty result only shows a
   * warning, and an IOException marks row 0 with FETCH_FAILURE.
   */
  private void convertLatLngToAddress(Location location) {
    Geocoder geocoder = new Geocoder(this);
    List<Address> addresses;
    try {
      // Cleared before the lookup, so every exit path, including the early return on an empty
      // result, leaves the fetch flag false.
      fetchingAddress = false;
      addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      if (addresses == null || addresses.isEmpty()) {
        Util.warningDialog(this, "Error has occurred while fetching address.");
        return;
      }
      userAddresses.get(0).setAddress1(addresses.get(0).getAddressLine(0));
      userAddresses.get(0).setLocationLat(location.getLatitude() + "");
      userAddresses.get(0).setLocationLng(location.getLongitude() + "");
      LocationPreference.pref_lat = location.getLatitude() + "";
      LocationPreference.pref_lang = location.getLongitude() + "";
      LocationPreference.currentAddress = userAddresses.get(0);
      UserLastAddress address = new UserLastAddress();
      address.setAddress1(addresses.get(0).getAddressLine(0));
      address.setLocationLat(location.getLatitude() + "");
      address.setLocationLng(location.getLongitude() + "");
      Prefs.putUserAddress("prefs_user_last_address", address);
      location_selector.setSelected_location(0);
      location_options.getAdapter().notifyDataSetChanged();
      location_options.getAdapter().notifyItemChanged(0);

      getServingRestaurants(userAddresses.get(0).getLocationLat(),
          userAddresses.get(0).getLocationLng());
      fetchingAddress = false;
      Logger.d("geocode", addresses.get(0).getAddressLine(0));
    } catch (IOException e) {
      fetchingAddress = false;
      Util.warningDialog(this, "Error has occurred while fetching address.");
      userAddresses.get(0).setAddress1(FETCH_FAILURE);
      location_selector.notifyItemChanged(0);
      e.printStackTrace();
      Logger.d("geocode", "error : " + e.getMessage());
    }
  }

  /**
   * The default back handling already finishes the activity; mode 12 also sets a cancelled result
   * for its caller.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    fetchingAddress = false;
    if (NAV_FLAG == 12) {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  @Override public void onStatusChanged(String s, int i, Bundle bundle) {

  }

  @Override public void onProviderEnabled(String s) {

  }

  @Override public void onProviderDisabled(String s) {

  }

  /**
   * Each return to the foreground logs the load event and reruns view setup and the aspect-ratio
   * background choice.
   */
  @Override protected void onResume() {
    super.onResume();
    trackPreferedLocationLoad();
    initUiComponents();
    setBackground();
  }

  /**
   * Removes any progress dialog, such as the one shown for the home-categories request, so that it
   * does not outlive the paused screen.
   */
  @Override protected void onPause() {
    super.onPause();
    Util.removeAllProgress();
  }

  /**
   * Sends the event with a null parameter bundle, so only the event name is recorded.
   */
  private void trackPreferedLocationLoad() {
    Log.d("eventTrackingg", "prefered_location_load");

    Bundle analyticsbundle = null;
    FoodManduApplication.getFirebaseAnalytics()
        .logEvent("prefered_location_load", analyticsbundle);
  }

  /**
   * Called at most once per activity instance because of the eventSent guard in the adapter
   * callback.
   */
  private void trackPreferedLocationChanged() {
    Log.d("eventTrackingg", "prefered_location_changed");

    Bundle analyticsbundle = null;
    FoodManduApplication.getFirebaseAnalytics()
        .logEvent("prefered_location_changed", analyticsbundle);
  }

  private void checkSkipLocation() {
    Util.setSkipLocation(chkSkipAddress.isChecked());
  }

  /**
   * Passes the service-unavailable message to Routes, which opens the maintenance screen from this
   * activity.
   */
  final void navigateToMaintenanceMode(String message) {
    Routes routes = Routes.INSTANCE;
    routes.navigateToMaintenanceMode(SplashPreferredLocationActivity.this, message);
  }

  /**
   * The banner height is set even without city data; when city data exists, its message and top
   * banner replace the defaults, with img_location_header_bg as the placeholder image.
   */
  private void setCityData() {
    ImageResizeUtil.setLocationSelectionBannerHeight(this, imgTopBanner);
    if (cityStatus == null) {
      return;
    }
    txtCityChange.setText(cityStatus.getMessage());
    ImageLoadUtil.loadImage(cityStatus.getTopBanner(), imgTopBanner,
        R.drawable.img_location_header_bg);
  }

  /**
   * When the city has changed, builds a Location from the value PrefUtils holds and sends it
   * through setFetchedAddress for geocoding.
   */
  private void setCurrentLocationOnCityChange() {
    if (cityStatus == null) {
      return;
    }
    if (cityStatus.isCityChanged()) {
      setFetchedAddress(new Location(PrefUtils.INSTANCE.getCurrentLocation()));
    }
  }

  /**
   * Every serving-count request goes through here; the presenter answers through
   * populateServingRestaurantCount or servingRestaurantCountError.
   */
  private void getServingRestaurants(String lat, String lng) {
    presenter.servingRestaurantCount(lat, lng);
  }
}

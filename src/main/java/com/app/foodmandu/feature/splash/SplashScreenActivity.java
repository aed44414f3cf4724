/*
 * Runs the app's launch screen: it restores or creates a login session, opens a Branch deep-link
 * session, and then either opens the screen the link points to or works out the user's location
 * before opening the main or address-selection screen. Two chains run side by side and both end in
 * navigateToOthers: login (checkLogin, then guest or social login callbacks, then the profile
 * fetch), and the Branch session started in onStart. The location chain goes permission, then GPS
 * check, then a live fix with a 3-second fallback to last-known or fused location, then the
 * app/cityStatus request, then navigateToScreens, which finishes the activity. The flags
 * hasLoaded, isCityChangeCalled and deepLinkReceived, plus isFinishing, keep the parallel
 * callbacks from starting the same step twice.
 */
package com.app.foodmandu.feature.splash;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.foodmandu.GodFatherActivity;
import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.SocialLoginType;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.feature.http.GuestLoginHttpService;
import com.app.foodmandu.feature.http.SocialLoginService;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailAcivity;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.LoginType;
import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.cityStatus.CityStatus;
import com.app.foodmandu.model.event.LoginEvent;
import com.app.foodmandu.model.listener.GuestLoginHttpListener;
import com.app.foodmandu.model.listener.OnYesNoDialogClickListener;
import com.app.foodmandu.model.listener.SocialLoginHttpListener;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.DialogUtils;
import com.app.foodmandu.util.FusedLocationUtil;
import com.app.foodmandu.util.GlobalUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.PermissionUtil;
import com.app.foodmandu.util.PermissionUtils;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.prefs.PrefUtils;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.progresswheel.ProgressWheel;
import com.app.foodmandu.util.routes.Routes;
import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;

import okhttp3.Headers;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Implements both login listener interfaces, so GuestLoginHttpService and SocialLoginService
 * report their results back to this activity.
 */
@SuppressWarnings("deprecation")
public class SplashScreenActivity extends GodFatherActivity implements GuestLoginHttpListener, SocialLoginHttpListener {
    private static final String TAG = "SplashScreenActivity";
    LocationManager locationManager;
    Branch branch;
    /**
     * Each setRefreshToken call below restarts login; an empty string is used for guest login, a
     * stored refresh token for a refresh. Its listener is this activity, set in initGuestLogin.
     */
    private GuestLoginHttpService mGuestLoginHttpService;
    private TextView txtTry;
    /**
     * Set true only when the Branch session starts without error; setSocialLoginStatus then leaves
     * navigation to the Branch callback.
     */
    private boolean deepLinkReceived = false;
    private ProgressWheel progressWheel;
    /**
     * Stays null until Branch answers; navigateToOthers branches on it, and the try-again button
     * re-inits Branch only while it is still null.
     */
    private JSONObject deeplinkParams;
    /**
     * Makes the location flow start at most once. setTryAginVisiblity also writes it, so while the
     * try-again button is shown the flow is blocked, and hiding the button re-opens it.
     */
    private boolean hasLoaded = false;
    /**
     * The first onResume follows onCreate directly and is skipped. Later resumes, for example on
     * return from the permission prompt or GPS settings, re-check GPS.
     */
    private boolean isFirstLoad = true;
    /**
     * One-shot guard for callCityChanged. The live fix, the 3-second fallback and the
     * permission-denied path can each reach it.
     */
    private boolean isCityChangeCalled = false;
    /**
     * Parsed app/cityStatus response. It is handed to SplashPreferredLocationActivity and is still
     * null if the request failed or has not run.
     */
    private CityStatus cityStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started first; the Firebase lookups inside it are asynchronous and do not block the rest
        // of onCreate.
        getUniqueDeviceId();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Must run before checkLogin, which calls setRefreshToken on this service.
        initGuestLogin();
        // Must also come before checkLogin, because its no-network path calls setTryAginVisiblity,
        // which uses txtTry and progressWheel.
        initUiComponents();
        startSplashAnimation();
        checkLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the Branch session is re-initialised
        // and deepLinkReceived is reset each time.
        initDeeplinking();
    }

    private void initDeeplinking() {
        deepLinkReceived = false;
        // Sets FIRST_TIME in Prefs before every Branch init, including retries from the try-again
        // button.
        Prefs.putBoolean("FIRST_TIME", true);
        branch = Branch.getInstance(getApplicationContext());
        // The intent's data URI is passed so Branch can read a link that opened the app. On error
        // both fields stay untouched and only the login chain navigates.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    deepLinkReceived = true;
                    deeplinkParams = referringParams;
                    // The Branch result navigates on its own, alongside the login chain. The
                    // hasLoaded and deepLinkReceived flags, and the finished splash, keep the two
                    // from both starting navigation.
                    navigateToOthers();
                }
            }
        }, getIntent().getData(), SplashScreenActivity.this);
    }

    /**
     * Maps the link's Type, compared case-insensitively, to a target intent. Vendor opens
     * restaurant detail with Id as the vendor id; Order opens order detail with Id; Item opens
     * restaurant detail with VendorId plus Id as a long food id, or -1 if absent. Example:
     * {"Type":"item","VendorId":"12","Id":345} gives vendor "12" and food 345. Category, any other
     * value, or a missing Type (optString returns "") yields null, which sends navigateToOthers to
     * the location flow.
     */
    private Intent deeplinkingNavigateToActivity(JSONObject referringParams) {
        String type = referringParams.optString("Type");
        Logger.d(TAG + "deeplink type: ", type);
        Intent mIntent = null;
        if (type.equalsIgnoreCase("Vendor")) {
            mIntent = new Intent(SplashScreenActivity.this, RestaurantDetailActivityK.class)
                    .putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), referringParams.optString("Id"));
        } else if (type.equalsIgnoreCase("Order")) {
            mIntent = new Intent(SplashScreenActivity.this, OrderHistoryDetailAcivity.class)
                    .putExtra("intent_order_id", referringParams.optString("Id"));
        } else if (type.equalsIgnoreCase("Item")) {
            mIntent = new Intent(SplashScreenActivity.this, RestaurantDetailActivityK.class)
                    .putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), referringParams.optString("VendorId"))
                    .putExtra(RestaurantDetailActivityK.Companion.getFOOD_ID(), referringParams.optLong("Id", -1));

        } else if (type.equalsIgnoreCase("Category")) {
        }

        return mIntent;
    }


    /**
     * Fades in the splash image and leaves it visible once the animation ends.
     */
    private void startSplashAnimation() {
        final ImageView imageView = (ImageView) findViewById(R.id.image_splash);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        imageView.startAnimation(myFadeInAnimation);
        myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.VISIBLE);

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Fetches the profile and then always continues to navigateToOthers, whatever the status code
     * or error message. Only a service-unavailable answer diverts to the maintenance screen
     * instead.
     */
    private void getLoggedInUserAddresses() {
        UserProfileHttpService.getUserProfileDetails(new UserProfileListener.UserProfileGetListener() {
            @Override
            public void onGetUserProfile(UserInfo mUserInfo, int statusCode, String errorMessage) {
                navigateToOthers();
            }

            @Override
            public void onServiceUnavailable(String body) {
                Routes.INSTANCE.navigateToMaintenanceMode(SplashScreenActivity.this, body);
            }
        }, SplashScreenActivity.this);

    }

    private void initUiComponents() {
        txtTry = (TextView) findViewById(R.id.txt_try);
        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.VISIBLE);
        // Hides the button first, which also resets hasLoaded to false so navigation may start
        // again. Branch is retried only if it never delivered parameters, and then the whole login
        // chain reruns.
        txtTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTryAginVisiblity(false);
                if (deeplinkParams == null)
                    initDeeplinking();// try again for deeplinking
                checkLogin();
            }
        });
    }


    /**
     * Chooses how to restore a session. Without network it shows an error and the try-again
     * button. Without stored credentials it starts a guest login. With non-social credentials it
     * refreshes with the stored refresh token. A social login with no saved UserInfo rows falls
     * back to guest login; otherwise the stored Google or Facebook preference picks how the social
     * token is re-posted.
     */
    private void checkLogin() {
        if (Util.isNetworkAvailable(SplashScreenActivity.this)) {
            if (Util.getUserCredentials() != null) {
                Logger.d("login", "doRefresh");
                if (Util.getSocialLoginStatus()) {
                    final SocialLoginService socialLoginService = new SocialLoginService();
                    socialLoginService.mSocialLoginHttpListener = SplashScreenActivity.this;
                    if (UserInfo.getAll().isEmpty()) {
                        Logger.d("login", "doLogin");
                        mGuestLoginHttpService.setRefreshToken("");
                    } else {
                        if (Prefs.getBoolean("prefs_lg_type_google", false)) {
                            // For Google, a fresh access token is fetched first, and the social
                            // token is posted only once that task completes.
                            new FoodManduRestClient.GetAccessTokenTask(this, new FoodManduRestClient.AccessTokenTaskCompleteListener() {
                                @Override
                                public void onTaskCompleted() {
                                    socialLoginService.postSocialToken(Util.getSocialLogin(), false);
                                }
                            }).execute();
                        } else if (Prefs.getBoolean("prefs_lg_type_facebook", false)) {
                            // For Facebook, after 1500 ms the current SDK token is read. If
                            // present, it is saved and posted; otherwise the case is handled as a
                            // failed social login, which shows the login-expired dialog.
                            new Handler().postDelayed(() -> {
                                AccessToken token = AccessToken.getCurrentAccessToken();

                                if (token != null && token.getToken() != null) {
                                    Util.setSocialToken(token.getToken());
                                    socialLoginService.postSocialToken(Util.getSocialLogin(), false);
                                    return;
                                }

                                setSocialLoginStatus(false, null);
                            }, 1500);
                        }
                    }
                } else {
                    mGuestLoginHttpService.setRefreshToken(Util.getUserCredentials().getRefreshToken());
                }
            } else {
                Logger.d("login", "doLogin");
                mGuestLoginHttpService.setRefreshToken("");
            }
        } else {
            Util.networkErrorMessage(SplashScreenActivity.this);
            setTryAginVisiblity(true);
        }
    }

    /**
     * Entry point of the location flow; the guard means a second caller, such as the other
     * navigation chain, starts nothing.
     */
    private void navigateToLocationSelectionActivity() {
        if (!hasLoaded) {
            hasLoaded = true;
            //initiating location
            checkLocationPermission();
        }

    }

    private void navigateToAddressSelection() {
        Intent i = new Intent(this, SplashPreferredLocationActivity.class);
        // Tells the next screen it was opened from the splash, and passes the city status, which
        // may be null.
        i.putExtra("intent_source", "Splash");
        i.putExtra("INTENT_CITY", cityStatus);
        startActivity(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after the first one, with permission already granted, re-run the GPS check.
        if (isFirstLoad) {
            isFirstLoad = false;
        } else if (PermissionUtils.INSTANCE.checkHasLocationPermission(this)) {
            checkGPSAvailability();
        }
    }

    /** Location updates still asked for (no fix came before the splash closed) end with it. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(locationListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1001 is the request code used in checkLocationPermission.
            case 1001: {
                if (PermissionUtils.INSTANCE.checkHasLocationPermission(this)) {
                    //if User approved location permission
                    checkGPSAvailability();

                } else {
                    // When permission is refused, a Location built from these parsed constants
                    // still goes through callCityChanged, so the city check runs and the screen
                    // moves on.
                    Location defaultKtmLocation = new Location("");
                    defaultKtmLocation.setLatitude(Double.parseDouble("0"));
                    defaultKtmLocation.setLongitude(Double.parseDouble("0"));
                    // When shouldShowLocationPermission reports false, an explanatory error dialog
                    // comes first, and the city check runs from its callback.
                    if (!PermissionUtils.INSTANCE.shouldShowLocationPermission(this)) {
                        // permission denied and no rationale is to be shown
                        Util.errorDialogCallback(this, getString(R.string.txtLocationRationalDenied), message -> {
                            callCityChanged(defaultKtmLocation);
                            return false;
                        });

                    } else {
                        callCityChanged(defaultKtmLocation);
                    }
                }
            }
        }
    }

    private void initGuestLogin() {
        mGuestLoginHttpService = new GuestLoginHttpService();
        // The listener must be set before any setRefreshToken call, or the result would have
        // nowhere to go.
        mGuestLoginHttpService.mGuestLoginHttpListener = this;
    }


    /**
     * Handles the token result. A 200 fetches the profile only when the user is a guest or logged
     * in. A 400 or 401 with credentials either re-logs as guest, asks the user, or retries with
     * the stored refresh token. A 400 or 401 without credentials, and any 500, start a fresh guest
     * login. Any other code shows the error and the try-again button.
     */
    @Override
    public void setGuestLoginStatus(int statusCode, String errorMessage) {
        if (statusCode == 200) {
            if (Util.getGuestLoginStatus() || Util.getLoginStatus()) {
                getLoggedInUserAddresses();
            }
        } else if (statusCode == 401 || statusCode == 400) {
            if (Util.getUserCredentials() != null) {
                // invalid_grant marks the refresh token itself as rejected. A guest-only user
                // silently gets a new guest session, while a logged-in user is shown the
                // login-expired dialog.
                if (errorMessage.equalsIgnoreCase("invalid_grant")) {
                    //invalid refresh token
                    if (!Util.getLoginStatus() && Util.getGuestLoginStatus()) {
                        //login as guest
                        mGuestLoginHttpService.setRefreshToken("");
                    } else {
                        setTryAginVisiblity(true);
                        Util.errorDialogCallback(SplashScreenActivity.this, getString(R.string.alert_login_expired), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Only a callback message whose what is 3 clears the credentials
                                // and starts a guest login. Any other message leaves the try-again
                                // button shown.
                                if (msg.what == 3) {
                                    setTryAginVisiblity(false);
                                    Util.resetLoginCredentials();
                                    mGuestLoginHttpService.setRefreshToken("");
                                }
                                return false;
                            }
                        }, "Continue");
                    }

                } else {
                    // Any other 400 or 401 message retries with the same stored refresh token.
                    mGuestLoginHttpService.setRefreshToken(Util.getUserCredentials().getRefreshToken());
                }
            } else {
                mGuestLoginHttpService.setRefreshToken("");
            }
        } else if (statusCode == 500) {
            mGuestLoginHttpService.setRefreshToken("");

        } else {
            Util.errorsDialog(this, errorMessage);
            setTryAginVisiblity(true);
        }
    }

    private void navigateToOthers() {
        // Branch's answer and the profile both come here; once one has started the next screens
        // and finished this one, the other starts nothing.
        if (isFinishing()) return;
        // With no Branch data, or data whose +clicked_branch_link is not true,
        // LocationPreference.isFirstLaunch is cleared and the location flow runs.
        if (deeplinkParams == null) {
            LocationPreference.isFirstLaunch = false;
            //no deeplinking data so/ deep link opened or not
            navigateToLocationSelectionActivity();
        } else {
            // deep link opened and deep link data is fetched from api
            boolean clickedBranchLink = deeplinkParams.optBoolean("+clicked_branch_link");
            if (!clickedBranchLink) {
                LocationPreference.isFirstLaunch = false;
                // not clicked from branch link
                navigateToLocationSelectionActivity();
            } else {
                //navigate to respective activities
                Intent intent = deeplinkingNavigateToActivity(deeplinkParams);
                // The parent stack is built from the target's declared parents, so Back leads
                // there rather than to this finished splash. A null intent from an unsupported
                // Type falls back to the location flow without touching isFirstLaunch.
                if (intent != null) {
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addNextIntentWithParentStack(intent);
                    taskStackBuilder.startActivities();
                    finish();

                } else {
                    navigateToLocationSelectionActivity();
                }
            }
        }
    }


    /**
     * Ties hasLoaded to the button: showing it (true) blocks the location flow until the user
     * taps, and hiding it (false) allows the flow again. The progress wheel is always shown in the
     * opposite state.
     */
    public void setTryAginVisiblity(boolean flag) {
        hasLoaded = flag;
        txtTry.setVisibility(flag ? View.VISIBLE : View.GONE);
        progressWheel.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the guest flag and sets exactly one of the three login-type preferences for GOOGLE,
     * FACEBOOK or FOODMANDU. checkLogin reads these preferences on the next launch. Any other type
     * changes none of them.
     */
    private static void setSocialLogin(LoginType.Type mType) {
        Util.setGuestLoginStatus(false);
        if (mType == LoginType.Type.GOOGLE) {
            Prefs.putBoolean("prefs_lg_type_google", true);
            Prefs.putBoolean("prefs_lg_type_facebook", false);
            Prefs.putBoolean("prefs_lg_type_foodmandu", false);
        } else if (mType == LoginType.Type.FACEBOOK) {
            Prefs.putBoolean("prefs_lg_type_google", false);
            Prefs.putBoolean("prefs_lg_type_facebook", true);
            Prefs.putBoolean("prefs_lg_type_foodmandu", false);
        } else if (mType == LoginType.Type.FOODMANDU) {
            Prefs.putBoolean("prefs_lg_type_google", false);
            Prefs.putBoolean("prefs_lg_type_facebook", false);
            Prefs.putBoolean("prefs_lg_type_foodmandu", true);
        }
    }

    @Override
    public void setSocialLoginStatus(boolean isSuccess, SocialLoginType type) {
        if (isSuccess) {
            Util.setSocialLoginStatus(true);

            if (type == SocialLoginType.FACEBOOK) {
                setSocialLogin(LoginType.Type.FACEBOOK);
            } else if (type == SocialLoginType.GOOGLE) {
                setSocialLogin(LoginType.Type.GOOGLE);
            }

            // If Branch already delivered a link, its callback drives navigation, so this one does
            // not.
            if (!deepLinkReceived) {
                navigateToOthers();
            }

        } else {
            // On failure, the try-again button is shown under the login-expired dialog. A message
            // with what 3 logs the user out fully: status flags off, all Prefs cleared, a
            // LoginEvent posted on EventBus, credentials reset, and a guest login started.
            setTryAginVisiblity(true);
            Util.errorDialogCallback(this, getString(R.string.alert_login_expired), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 3) {
                        setTryAginVisiblity(false);
                        Util.setLoginStatus(false);
                        Util.setSocialLoginStatus(false);
                        Prefs.remove("key_prefs_access_token");
                        Prefs.clear();

                        EventBus.getDefault().post(new LoginEvent());

                        Util.resetLoginCredentials();
                        mGuestLoginHttpService.setRefreshToken("");
                    }
                    return false;
                }
            }, "Continue");
        }
    }

    @Override
    public void onServiceUnavailable(@Nullable String msg) {
        // Any service-unavailable answer from login sends the user to the maintenance screen.
        Routes.INSTANCE.navigateToMaintenanceMode(this, msg);

    }

    /**
     * Asks for permission if it is missing; the answer arrives in onRequestPermissionsResult under
     * code 1001.
     */
    private void checkLocationPermission() {
        if (!PermissionUtils.INSTANCE.checkHasLocationPermission(this)) {
            PermissionUtils.INSTANCE.requestLocationPermission(this, 1001);
        } else {
            checkGPSAvailability();
        }
    }

    /**
     * With GPS off, a dialog is shown. The negative choice continues without GPS, and the positive
     * choice does nothing here; when the user comes back, onResume runs this check again.
     */
    private void checkGPSAvailability() {
        if (!GlobalUtils.INSTANCE.isGPSAvailable(this)) {
            // Showing Alert Message
            DialogUtils.INSTANCE.showGPSEnableDialog(this, new OnYesNoDialogClickListener() {
                @Override
                public void onNegClicked() {
                    getCurrentLocation();
                }

                @Override
                public void onPosClicked() {
                }
            });
        } else {
            getCurrentLocation();
        }
    }

    private void getCurrentLocation() {
        // Prefers GPS, then the network provider, asking for updates every 500 ms or 1 m of
        // movement. The GPS branch returns early without permission, and then no fallback timer is
        // posted.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (!PermissionUtil.checkHasLocationPermission(this)) {
                return;
            }

            //prompt current location
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, locationListener);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            //prompt current location
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, locationListener);
        }

        // After 3000 ms it falls back to the last-known location. If a live fix already ran
        // callCityChanged, the one-shot flag stops a second city check from this path.
        new Handler().postDelayed(() -> {
            Logger.d("Location fetch unsuccess", "Location fetch unsuccess");
            getLastLocationAndSet();
        }, 3000);
    }

    /**
     * Takes the first fix: it stores the coordinates as strings in LocationPreference, runs the
     * city check, and unregisters itself so later fixes are ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.d("Location fetch success", "Location fetch success");
            LocationPreference.current_lat = String.valueOf(location.getLatitude());
            LocationPreference.current_lon = String.valueOf(location.getLongitude());
            callCityChanged(location);
            locationManager.removeUpdates(locationListener);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    //get last known location
    private void getLastLocationAndSet() {
        Logger.d("onLocationChanged", "onLocationChanged");
        // getBestLastKnownLocation returns null without permission or without any cached fix,
        // which moves on to the fused provider.
        Location lastKnownLocation = getBestLastKnownLocation();
        // Fallback order is best last-known fix, then fused location. If fused reports null or
        // fails, the app goes straight to address selection without the city check.
        if (lastKnownLocation == null) {
            // using fused location
            FusedLocationUtil.getCurrentLocation(SplashScreenActivity.this, new FusedLocationUtil.FusedLocationListener() {
                @Override
                public void onSuccess(Location location) {
                    Logger.d(TAG, "onLocationChanged");
                    if (location == null) {
                        navigateToAddressSelection();
                    } else {

                        callCityChanged(location);
                    }

                }

                @Override
                public void onFailure() {
                    navigateToAddressSelection();
                }
            });

        } else {
            callCityChanged(lastKnownLocation);

        }
    }

    /**
     * Runs at most once per activity. It saves the given location as the current one, then sends
     * the stored past location's coordinates as PastLocationLat and PastLocationLng to
     * app/cityStatus.
     */
    private void callCityChanged(Location location) {
        if (isCityChangeCalled) return;
        isCityChangeCalled = true;
        if (location != null)
            Logger.d("locationlocation", location.getLatitude() + " : " + location.getLongitude());
        else
            Logger.d("locationlocation", "location null");
        // save current location
        PrefUtils.INSTANCE.saveCurrentLocation(location);

        // get past location
        Location pastLocation = PrefUtils.INSTANCE.getPastLocation();
        RequestParams params = new RequestParams();
        params.put("PastLocationLat", String.valueOf(pastLocation.getLatitude()));
        params.put("PastLocationLng", String.valueOf(pastLocation.getLongitude()));


        FoodManduRestClient.get("app/cityStatus", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                Logger.d("citystatus", "onSuccess");
                // The body is parsed as JSON into CityStatus. A null result is treated the same as
                // city not changed.
                cityStatus = new Gson().fromJson(new String(responseBody), new TypeToken<CityStatus>() {
                }.getType());

                // Example: a body whose isCityChanged is true leads to navigateToScreens(true),
                // which opens address selection even when skip-location is set.
                boolean isCityChanged = cityStatus != null && cityStatus.isCityChanged();
                navigateToScreens(isCityChanged);
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                Logger.d("citystatus", "onfailure");
                // A failed request is treated as city not changed, so a user with skip-location
                // set still reaches the main screen.
                navigateToScreens(false);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onServiceUnavailable(String body) {
            }

        });
    }

    /**
     * Goes straight to MainActivity only when skip-location is set and the city is unchanged. It
     * first copies the saved address, if one exists, into LocationPreference as the preferred
     * address and sets INTENT_CALL_API. Every other case opens address selection. Example: skip
     * true and changed false gives main; skip true and changed true gives selection.
     */
    private void navigateToScreens(Boolean isCityChanged) {
        if (Util.getSkipLocation() && !isCityChanged) {
            SavedAddressId id = SavedAddressId.getAll();
            if (id != null) {
                LocationPreference.pref_lat = String.valueOf(id.getLocationLat());
                LocationPreference.pref_lang = String.valueOf(id.getLocationLang());

                UserAddress defaultAddress = new UserAddress();
                defaultAddress.setAddress1(id.getAddressString());
                defaultAddress.setLocationLat(String.valueOf(id.getLocationLat()));
                defaultAddress.setLocationLng(String.valueOf(id.getLocationLang()));
                LocationPreference.preferredAddress = defaultAddress;
            }

            Intent mainActivity = new Intent(SplashScreenActivity.this, MainActivity.class);
            mainActivity.putExtra("INTENT_CALL_API", true);
            startActivity(mainActivity);
        } else {
            //have to show location selection
            navigateToAddressSelection();

        }
        // Stops location updates and finishes, ending the splash on either path.
        locationManager.removeUpdates(locationListener);
        finish();
    }


    //get best known location
    private Location getBestLastKnownLocation() {
        // Only enabled providers are queried. Without permission the method gives up and returns
        // null.
        List<String> providers = locationManager.getProviders(true);
        if (!PermissionUtil.checkHasLocationPermission(SplashScreenActivity.this)) {
            //if not permitted cant load
            return null;
        }
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            Logger.d(TAG, "last known location, provider: %s, location: %s" + provider +
                    location);
            if (location == null) {
                continue;
            }

            // Accuracy is a radius in metres, so the smaller value wins. Example: a GPS fix at 20
            // and a network fix at 100 picks GPS. Providers with no cached fix are skipped.
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                Logger.d(TAG, "found best last known location: " + location.toString());
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    /**
     * The first Firebase lookup only logs the installation id. The second runs only when no device
     * id is stored yet: a non-empty result is saved and then re-read into Constants.DEVICE_ID.
     * When an id is already stored, Constants.DEVICE_ID is not set here.
     */
    private void getUniqueDeviceId() {

        String uniqueDeviceId = PrefUtils.INSTANCE.getUniqueDeviceId();

        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    Logger.d("FirebaseInstanceID : ", task.getResult());
                } else {
                    Logger.d("FirebaseInstanceID : ", "Unable to get id");
                }
            }
        });

        if (uniqueDeviceId == null || uniqueDeviceId.isEmpty()) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        String strDeviceId = task.getResult();
                        if (strDeviceId != null && !strDeviceId.isEmpty()) {
                            PrefUtils.INSTANCE.saveUniqueDeviceId(strDeviceId);
                            Constants.DEVICE_ID = PrefUtils.INSTANCE.getUniqueDeviceId();

                        }
                    }
                }
            });
        }
    }
}

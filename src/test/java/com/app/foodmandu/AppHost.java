package com.app.foodmandu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.synevik.library.di.KoinModulesKt;

import stubs.chat.ChatServer;
import stubs.server.StandInServer;

/**
 * Runs the app as a device would: the stand-in backend on this machine, a device location, the
 * launcher intent, and the main looper pumped while the network answers.
 */
public final class AppHost {
    private static StandInServer server;
    private static Application providersInstalledFor;
    private static ChatServer chat;

    private AppHost() {
    }

    /** The stand-in backend, started once per test JVM on port 443 of this machine. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(443, System.getProperty("standin.keystore"),
                    System.getProperty("standin.keystorePassword"));
        }
        server.setMaintenance(false);
        return server;
    }

    /** The chat stand-in (SyneVik REST and socket.io), started once per test JVM. */
    public static synchronized ChatServer chat() {
        if (chat == null) {
            chat = ChatServer.start(StandInServer.defaultDataFile(), System.getProperty("standin.keystore"),
                    System.getProperty("standin.keystorePassword"));
        }
        return chat;
    }

    /** Grants location and puts the device at the given point, as its GPS reports it. */
    public static void placeDevice(double lat, double lng) {
        // On a device the VM is Dalvik; Retrofit then answers on the main thread, as in the app.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The device's geocoder names the place.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Durbar Marg, Riverton");
        address.setLatitude(lat);
        address.setLongitude(lng);
        ShadowDeviceGeocoder.addresses = Collections.singletonList(address);
    }

    /** Runs the app from its launcher through the location chooser (current location, Continue). */
    public static Activity reachMain() throws ClassNotFoundException {
        return reachMain(27.7172, 85.3240);
    }

    /** As {@link #reachMain()}, with the device at the given point. */
    public static Activity reachMain(double lat, double lng) throws ClassNotFoundException {
        server();
        placeDevice(lat, lng);
        Activity chooser = start(nextStarted(launch(), 20000));
        pumpUntil(() -> texts(chooser.getWindow().getDecorView()).contains("Durbar Marg, Riverton"), 5000);
        chooser.findViewById(R.id.id_goto_home).performClick();
        return start(nextStarted(chooser, 20000));
    }

    /**
     * Logs the test account in through the app's own login screen in the Account tab of the main
     * screen, and returns the main activity once it shows the account summary.
     */
    public static androidx.appcompat.app.AppCompatActivity logIn() throws ClassNotFoundException {
        return logIn("test.user@example.com", "secret123");
    }

    /** As {@link #logIn()}, with another account. */
    public static androidx.appcompat.app.AppCompatActivity logIn(String email, String password)
            throws ClassNotFoundException {
        androidx.appcompat.app.AppCompatActivity main = (androidx.appcompat.app.AppCompatActivity) reachMain();
        clickText(main.findViewById(R.id.bottomNavigationBar), "Account");
        idle();
        ((TextView) main.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) main.findViewById(R.id.passwordEditText)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
        if (!pumpUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof com.app.foodmandu.feature.login.AccountFragment, 20000)) {
            throw new IllegalStateException("login did not reach the account summary");
        }
        return main;
    }

    /** Opens, from the main screen's home feed, the restaurant whose row shows the name. */
    public static Activity openRestaurant(Activity main, String name) throws ClassNotFoundException {
        clickText(main.findViewById(R.id.bottomNavigationBar), "Home");
        pumpUntil(() -> texts(main.findViewById(R.id.otherRestaurantsRecycler)).contains(name), 10000);
        clickText(main.findViewById(R.id.otherRestaurantsRecycler), name);
        return start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Through the app's screens, adds the dish of the restaurant (quantity times) to the logged-in
     * user's basket from the main screen of {@link #logIn()}, opens the basket from the
     * restaurant's cart bar and returns that activity (CartActivityNew) once it shows the totals.
     */
    public static Activity fillBasket(Activity main, String restaurant, String dish, int quantity)
            throws ClassNotFoundException {
        androidx.fragment.app.FragmentActivity detail = (androidx.fragment.app.FragmentActivity) openRestaurant(main, restaurant);
        pumpUntil(() -> texts(detail.getWindow().getDecorView()).contains(dish), 10000);
        clickText(detail.getWindow().getDecorView(), dish);
        android.app.Dialog dialog = dialog(detail, "cart_dialog");
        // ButterKnife takes one click per main-looper turn.
        for (int i = 1; i < quantity; i++) {
            dialog.findViewById(R.id.img_plus).performClick();
            idle();
        }
        dialog.findViewById(R.id.btn_add_to_cart).performClick();
        pumpUntil(() -> detail.findViewById(R.id.lytCartBar).getVisibility() == View.VISIBLE, 10000);
        detail.findViewById(R.id.btn_checkout).performClick();
        Activity basket = start(nextStarted(detail, 10000));
        pumpUntil(() -> texts(basket.getWindow().getDecorView()).contains("Grand Total"), 10000);
        return basket;
    }

    /** Waits for the activity's dialog fragment with the tag and returns its dialog, once shown. */
    public static android.app.Dialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        pumpUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        idle();
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Clicks the innermost clickable view below the given one whose texts include the text. */
    public static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !texts(view).contains(text)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return view.isClickable() && view.performClick();
    }

    /** The texts of the visible TextViews below the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The requests the stand-in has handled since the given count. */
    public static List<String> requestsSince(int count) {
        List<String> log = server().getRequestLog();
        return log.subList(count, log.size());
    }

    /** Opens the app from its launcher intent, its manifest's content providers installed first. */
    public static Activity launch() throws ClassNotFoundException {
        return launch(null);
    }

    /**
     * Opens the app as a tap on the link does (the activity whose intent filter takes it), or from
     * its launcher intent when the link is null. Each launch starts as a new process: providers
     * installed once per application, Branch's process-wide session not begun.
     */
    public static Activity launch(android.net.Uri link) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (app != providersInstalledFor) {
            providersInstalledFor = app;
            // The chat SDK's init provider loads its Koin modules afresh, as in a new process.
            for (org.koin.core.module.Module module : List.of(KoinModulesKt.getRepositoryModule(),
                    KoinModulesKt.getNetworkModule(), KoinModulesKt.getCustomerModule(), KoinModulesKt.getStorageModule(),
                    KoinModulesKt.getSerializationModule(), KoinModulesKt.getVideoModule(), KoinModulesKt.getDomainModule())) {
                module.setLoaded(false);
            }
            installProviders(app);
        }
        try {
            java.lang.reflect.Method shutDown = io.branch.referral.Branch.class.getDeclaredMethod("shutDown");
            shutDown.setAccessible(true);
            shutDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return start(intent);
    }

    /** Creates the content providers the manifest declares, as the system does for a process. */
    @SuppressWarnings("unchecked")
    private static void installProviders(Application app) throws ClassNotFoundException {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().visible().get();
    }

    /** Turns the device: the system makes the activity again; returns the new one once resumed. */
    public static Activity turn(Activity activity) {
        activity.recreate();
        idle();
        for (Activity resumed : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (resumed.getClass() == activity.getClass() && resumed != activity) {
                return resumed;
            }
        }
        throw new IllegalStateException("not made again: " + activity);
    }

    /** Lets the main looper run, with the clock moving, until the condition holds. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Pumps until the activity starts another one, and returns that intent (or null). */
    public static Intent nextStarted(Activity from, long timeoutMillis) {
        Intent[] next = new Intent[1];
        pumpUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** A finger tap at (x, y) of the view: a touch down and up, as the screen sends them. */
    public static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's geocoder: one answer for every Geocoder instance. */
    @Implements(Geocoder.class)
    public static class ShadowDeviceGeocoder {
        static List<Address> addresses = Collections.emptyList();
        /** The thread of the last lookup. */
        static Thread lookupThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            lookupThread = Thread.currentThread();
            return addresses.subList(0, Math.min(max, addresses.size()));
        }
    }

    /** Play services' fused location answers with the device's last GPS fix. */
    @Implements(com.google.android.gms.location.FusedLocationProviderClient.class)
    public static class ShadowFusedLocation {
        @Implementation
        public com.google.android.gms.tasks.Task<Location> getLastLocation() {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            return com.google.android.gms.tasks.Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
    }

    /**
     * Google Play services, which a device has and this machine lacks, answer the chooser's
     * location-settings check: satisfied when the device's GPS is on. zzbk is the SettingsApi
     * behind LocationServices.SettingsApi in play-services-location 17.0.0.
     */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class ShadowSettingsApi {
        @Implementation
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Status status = new Status(gps ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status,
                    new LocationSettingsStates(gps, gps, false, false, false, false)));
        }
    }
}

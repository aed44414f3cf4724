package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.augmentedReality.ArActivity;
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** J2 deep links, J44 AR coupon hunt, J45 shake to win, J46 live concert. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * A device starts a task stack's activities; Robolectric records started activities only
     * through Context.startActivities, so the stack is started that way.
     */
    @Implements(TaskStackBuilder.class)
    public static class ShadowTaskStackBuilder {
        @RealObject
        private TaskStackBuilder real;

        @Implementation
        protected void startActivities(Bundle options) {
            Context source = ReflectionHelpers.getField(real, "mSourceContext");
            source.startActivities(real.getIntents(), options);
        }
    }

    /** J2: a tapped restaurant link opens the restaurant Branch's stand-in knows it by. */
    @Test
    @Config(shadows = ShadowTaskStackBuilder.class)
    public void restaurantLinkOpensTheRestaurant() throws Exception {
        assertEquals("103", opened("https://tastyhub.app.link/dumplings", RestaurantDetailActivityK.class)
                .getStringExtra("vendorId"));
    }

    /** J2: a dish link opens its restaurant at the dish, whose dialog shows. */
    @Test
    @Config(shadows = ShadowTaskStackBuilder.class)
    public void dishLinkOpensTheDish() throws Exception {
        Intent dish = opened("https://tastyhub.app.link/thukpa", RestaurantDetailActivityK.class);
        assertEquals("103", dish.getStringExtra("vendorId"));
        assertEquals(10303L, dish.getLongExtra("foodId", -1));
        AppCompatActivity restaurant = (AppCompatActivity) AppHost.start(dish);
        assertTrue(AppHost.texts(AppHost.dialog(restaurant, "cart_dialog").getWindow().getDecorView()).contains("Thukpa"));
    }

    /** J2: a dish link without the dish's id opens its restaurant. */
    @Test
    @Config(shadows = ShadowTaskStackBuilder.class)
    public void dishLinkWithoutIdOpensTheRestaurant() throws Exception {
        Intent restaurant = opened("https://tastyhub.app.link/dumplings-menu", RestaurantDetailActivityK.class);
        assertEquals(-1L, restaurant.getLongExtra("foodId", 0));
    }

    /** J2: an order link opens the order's details. */
    @Test
    @Config(shadows = ShadowTaskStackBuilder.class)
    public void orderLinkOpensTheOrder() throws Exception {
        assertEquals("90001", opened("https://tastyhub.app.link/order-90001", OrderHistoryDetailAcivity.class)
                .getStringExtra("intent_order_id"));
    }

    /** J45: the home banner opens the game, a shake claims the drawn prize, a second play is refused. */
    @Test
    public void shakeToWin() throws Exception {
        AppHost.logIn();
        // The next start, signed in, shows the game's banner. The device stays where it is: a new
        // fix would reach the first start's chooser, whose check then races the token refresh.
        Activity chooser = AppHost.start(AppHost.nextStarted(AppHost.launch(), 20000));
        AppHost.pumpUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("Durbar Marg, Riverton"), 5000);
        chooser.findViewById(R.id.id_goto_home).performClick();
        Activity main = AppHost.start(AppHost.nextStarted(chooser, 20000));
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(AppHost.pumpUntil(() -> main.findViewById(R.id.frmShake).getVisibility() == View.VISIBLE, 10000));

        main.findViewById(R.id.lottieAnimationView).performClick();
        Activity game = AppHost.start(AppHost.nextStarted(main, 10000));
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 12; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {i % 2 == 0 ? 25f : -25f, 4f, 9.8f}).setTimestamp((i + 1) * 50_000_000L).build());
        }
        // The stand-in takes the claim of the drawn prize, which the game shows at its animation's end.
        assertTrue(AppHost.pumpUntil(() -> AppHost.requestsSince(0).contains("GET v2:foodfest/2020/games/shakegame/claimprize 200")
                && AppHost.texts(game.getWindow().getDecorView()).contains("Free Chicken Momo"), 20000));

        main.findViewById(R.id.lottieAnimationView).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("You have already played the shake game."), 10000));
    }

    /** J44: at a restaurant that allows AR, the hunt opens, a tap on the coupon wins it and the claim's answer shows. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void arCouponHunt() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Home");
        AppHost.pumpUntil(() -> AppHost.clickText(main.findViewById(R.id.otherRestaurantsRecycler), "Dumpling House"), 10000);
        ActivityController<RestaurantDetailActivityK> restaurant = Robolectric.buildActivity(
                RestaurantDetailActivityK.class, AppHost.nextStarted(main, 5000)).setup().visible();
        View arIcon = restaurant.get().findViewById(R.id.imgRestaurantAR);
        assertTrue(AppHost.pumpUntil(() -> arIcon.getVisibility() == View.VISIBLE, 15000));

        arIcon.performClick();
        Activity hunt = AppHost.start(AppHost.nextStarted(restaurant.get(), 10000));
        assertTrue(hunt instanceof ArActivity);
        View scene = ((ViewGroup) hunt.findViewById(android.R.id.content)).getChildAt(0);
        AppHost.pumpUntil(() -> false, 500);
        AppHost.tap(scene, 300, 400);
        assertTrue(hunt.isFinishing());

        restaurant.pause().resume();
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("You won 20% off momo! Use code ARMOMO20 at checkout."), 10000));
    }

    /** J46: the festival's home item opens the player, which plays the stream the live concert info names. */
    @Test
    public void liveConcert() throws Exception {
        Activity main = AppHost.reachMain();
        assertTrue(AppHost.pumpUntil(() -> AppHost.clickText(main.getWindow().getDecorView(), "Live concert"), 10000));
        Activity player = AppHost.start(AppHost.nextStarted(main, 5000));
        assertTrue(AppHost.pumpUntil(() -> AppHost.texts(player.getWindow().getDecorView())
                .contains("Playing tastyhub-fest-live"), 10000));
    }

    /** The texts of every dialog shown so far. */
    private static List<String> dialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        ShadowDialog.getShownDialogs().forEach(d -> texts.addAll(AppHost.texts(d.getWindow().getDecorView())));
        return texts;
    }

    /**
     * Opens the app by the link and returns the intent of the screen it then starts, of the given
     * class. One link a test: started intents are one queue for the whole app.
     */
    private static Intent opened(String link, Class<? extends Activity> screen) throws ClassNotFoundException {
        AppHost.server();
        AppHost.placeDevice(27.7172, 85.3240);
        Activity splash = AppHost.launch(Uri.parse(link));
        Intent[] found = new Intent[1];
        AppHost.pumpUntil(() -> {
            for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null;
                    next = shadowOf(splash).getNextStartedActivity()) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 20000);
        assertNotNull(link, found[0]);
        return found[0];
    }
}

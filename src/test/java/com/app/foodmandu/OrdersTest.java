package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.delBoyTracking.LocationUpdatesService;
import com.app.foodmandu.feature.delBoyTracking.MapActivity;
import com.app.foodmandu.feature.feedback.FeedbackActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** J33-J38, J41: order history, an order's details, tracking, cancelling, tip, reorder, rating. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** J33: the history lists the account's orders; the bookmark filter and the restaurant filter narrow it. */
    @Test
    public void historyListsAndFiltersOrders() throws Exception {
        AppCompatActivity main = history();
        View decor = main.getWindow().getDecorView();
        assertTrue(AppHost.texts(decor).toString(), AppHost.texts(decor).containsAll(List.of("#TH-90004", "Processing", "Dumpling House")));

        main.findViewById(R.id.imgBookMark).performClick();
        AppHost.pumpUntil(() -> AppHost.texts(decor).contains("#TH-90002") && !AppHost.texts(decor).contains("#TH-90004"), 10000);
        assertTrue(AppHost.texts(decor).toString(), AppHost.texts(decor).contains("#TH-90002"));
        assertFalse(AppHost.texts(decor).contains("#TH-90001"));
        main.findViewById(R.id.imgBookMark).performClick();
        AppHost.pumpUntil(() -> AppHost.texts(decor).contains("#TH-90001"), 10000);

        filterHistory(main, filter -> AppHost.clickText(filter.findViewById(R.id.recyclerView), "Dumpling House"));
        AppHost.pumpUntil(() -> AppHost.texts(decor).contains("#TH-90001") && !AppHost.texts(decor).contains("#TH-90004"), 10000);
        assertTrue(AppHost.texts(decor).toString(), AppHost.texts(decor).contains("#TH-90001"));
        assertFalse(AppHost.texts(decor).contains("#TH-90003"));
    }

    /** J33: a date range narrows the history; an end date before the start is refused. */
    @Test
    public void historyFilteredByDateRange() throws Exception {
        AppCompatActivity main = history();
        View decor = main.getWindow().getDecorView();
        filterHistory(main, filter -> {
            // A date of an earlier year can be picked.
            filter.findViewById(R.id.edtStartDate).performClick();
            pickDate(2025, Calendar.MARCH, 3);
            assertEquals("03/03/2025", ((TextView) filter.findViewById(R.id.edtStartDate)).getText().toString());
            filter.findViewById(R.id.edtStartDate).performClick();
            pickDate(2026, Calendar.DECEMBER, 1);
            filter.findViewById(R.id.edtEndDate).performClick();
            pickDate(2026, Calendar.NOVEMBER, 25);
            assertTrue(dialogShowing("Start date cannot come after end date"));
            pickDate(2026, Calendar.DECEMBER, 10); // in the picker that opens again
            assertEquals("12/10/2026", ((TextView) filter.findViewById(R.id.edtEndDate)).getText().toString());
        });
        AppHost.pumpUntil(() -> AppHost.texts(decor).contains("#TH-90002") && !AppHost.texts(decor).contains("#TH-90001"), 10000);
        assertTrue(AppHost.texts(decor).toString(), AppHost.texts(decor).contains("#TH-90002"));
        assertFalse(AppHost.texts(decor).contains("#TH-90003"));
    }

    /** J34: a row opens the order's details: status, rider, Track, items and totals; the order is bookmarked; Call rider asks to call. */
    @Test
    public void detailsShowStatusRiderItemsAndTotals() throws Exception {
        View detail = details(history(), "#TH-90003");
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Your order is on the way", "Bikash Thapa", "Track",
                "Dal Bhat Set", "Rs. 700.00", "SUB TOTAL", "Rs. 860.00", "Need help with this order?")));
        int before = AppHost.server().getRequestLog().size();
        detail.findViewById(R.id.imgBookmark).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST v2:order/bookmark 200"), 5000));

        // A finger on the button: the touch goes down through lytCallRider to the view under it.
        View button = detail.findViewById(R.id.btnCallRider);
        AppHost.tap(detail.findViewById(R.id.lytCallRider), button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f);
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Do you want to call us?"), 5000));
    }

    /** J35: Track opens the map, where the rider's marker follows the positions the tracking service sends. */
    @Test
    public void trackingMovesTheRiderMarker() throws Exception {
        AppCompatActivity main = history();
        details(main, "#TH-90003").findViewById(R.id.btnTrackOrder).performClick();
        Intent mapIntent = AppHost.nextStarted(main, 5000);
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
        bindServicesAsTheSystemDoes(mapIntent.getIntExtra("ID", 0));
        // Opened the first time without the location permission: the map asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.start(mapIntent);
        assertFalse(DeviceMaps.latest().myLocationEnabled());

        AppHost.pumpUntil(() -> DeviceMaps.latest() != null && !DeviceMaps.latest().markers().isEmpty(), 15000);
        LatLng first = DeviceMaps.latest().markers().get(0).getPosition();
        // Between Copper Pot Kitchen (27.715, 85.312) and the Office address (27.69, 85.34).
        assertTrue(first.toString(), first.latitude <= 27.715 && first.latitude >= 27.69 && first.longitude >= 85.312);
        assertTrue(AppHost.pumpUntil(() -> DeviceMaps.latest().markers().size() == 1
                && DeviceMaps.latest().markers().get(0).getPosition().latitude < first.latitude, 10000));
    }

    /**
     * J36: an order being prepared is not cancelled and the stand-in's message says why; an order not yet
     * prepared (no Track) needs a reason; with one, the stand-in cancels it and the details say so.
     */
    @Test
    public void cancelOrderWithReason() throws Exception {
        AppCompatActivity main = history();
        View prepared = details(main, "#TH-90003");
        prepared.findViewById(R.id.btnCancelOrder).performClick();
        AppHost.idle();
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ordered by mistake");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitCancelOrder).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("This order is already being prepared and can no longer be cancelled."), 10000));
        tapInDialog("OK");
        main.onBackPressed();

        View detail = details(main, "#TH-90004");
        assertFalse(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Track"));
        detail.findViewById(R.id.btnCancelOrder).performClick();
        AppHost.idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.btnSubmitCancelOrder).performClick();
        assertEquals(View.VISIBLE, reasons.findViewById(R.id.txtSelectReason).getVisibility());

        int before = AppHost.server().getRequestLog().size();
        AppHost.clickText(reasons.getWindow().getDecorView(), "Ordered by mistake");
        reasons.findViewById(R.id.btnSubmitCancelOrder).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Your order #TH-90004 has been cancelled."), 10000));
        tapInDialog("OK");
        AppHost.pumpUntil(() -> AppHost.texts(detail).contains("Your order was cancelled"), 10000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Ordered by mistake"));
        assertTrue(AppHost.requestsSince(before).contains("POST v2:order/cancelorderbyreason 200"));
    }

    /** J37: the tip of an order on its way is cancelled with a reason; without one the dialog asks for it. */
    @Test
    public void cancelRiderTip() throws Exception {
        AppCompatActivity first = history();
        AppHost.clickText(details(first, "#TH-90003"), "Cancel tip");
        AppHost.dialog(first, "CancelReason");
        // Turned while the dialog shows, the screen (made again on the home tab) shows it again.
        AppCompatActivity main = (AppCompatActivity) AppHost.turn(first);
        Dialog restored = AppHost.dialog(main, "CancelReason");
        assertTrue(AppHost.texts(restored.getWindow().getDecorView()).contains("Why do you want to cancel the tip?"));
        restored.findViewById(R.id.imgClose).performClick();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Account");
        AppHost.idle();
        main.findViewById(R.id.txvOrderHistory).performClick();
        View detail = details(main, "#TH-90003");
        AppHost.clickText(detail, "Cancel tip");
        AppHost.idle();
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.pumpUntil(() -> AppHost.texts(tip).contains("Rider was late"), 5000);
        tip.findViewById(R.id.btnSubmit).performClick();
        AppHost.idle();
        assertTrue(dialogShowing("Please choose or write a reason for cancelling the tip."));
        tapInDialog("OK");

        AppHost.clickText(tip, "Rider was late");
        tip.findViewById(R.id.btnSubmit).performClick();
        AppHost.idle();
        tapInDialog("Yes");
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Your rider tip has been cancelled."), 10000));
        tapInDialog("OK");
        AppHost.pumpUntil(() -> AppHost.texts(detail).contains("Tip cancelled"), 10000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Rs. 920.00"));
    }

    /** J38: Reorder checks the restaurant, puts the order's items in the basket and opens it. */
    @Test
    public void reorderFillsTheBasket() throws Exception {
        AppCompatActivity main = history();
        View detail = details(main, "#TH-90002");
        int before = AppHost.server().getRequestLog().size();
        detail.findViewById(R.id.btnReorder).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Do you want to reorder the same items?"), 10000));
        tapInDialog("Yes");
        Intent basket = AppHost.nextStarted(main, 15000);
        assertEquals(CartActivityNew.class.getName(), basket.getComponent().getClassName());
        assertEquals("102", basket.getStringExtra("cartRestaurantid"));
        List<String> requests = AppHost.requestsSince(before);
        assertTrue(requests.toString(), requests.contains("GET v2:vendor/getvendordetail 200"));
        assertEquals(requests.toString(), 2, requests.stream().filter("POST v2:shoppingcart/item 200"::equals).count());
    }

    /** J41: "Rate this order" in the history sends the stars and answers; a rated order shows its rating. */
    @Test
    public void rateAnOrderAndViewAGivenRating() throws Exception {
        AppCompatActivity main = history();
        AppHost.clickText(main.findViewById(R.id.recyclerView_past_orders), "Rate this order");
        Activity rate = AppHost.start(AppHost.nextStarted(main, 5000));
        assertEquals(FeedbackActivity.class, rate.getClass());
        View form = rate.getWindow().getDecorView();
        AppHost.pumpUntil(() -> AppHost.texts(form).contains("Was the package sealed?"), 5000);
        ((TextView) rate.findViewById(R.id.edt_feedback)).setText("Crisp crust");
        rate.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Please rate from 1 to 5 stars."), 10000));
        tapInDialog("OK");
        // The refused rating keeps what the user wrote.
        assertEquals("Crisp crust", ((TextView) rate.findViewById(R.id.edt_feedback)).getText().toString());
        ((RatingBar) rate.findViewById(R.id.rtb_delivery_driver_score)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.rtb_food_condition_score)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rtb_customer_service_score)).setRating(4);
        int before = AppHost.server().getRequestLog().size();
        rate.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogShowing("Thank you for rating your order."), 10000));
        assertTrue(AppHost.requestsSince(before).contains("POST v2:order/orderfeedbackwithanswers 200"));

        View detail = details(main, "#TH-90001");
        detail.findViewById(R.id.lytOrderRating).performClick();
        AppHost.idle();
        View given = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        AppHost.pumpUntil(() -> AppHost.texts(given).contains("Hot and on time."), 10000);
        assertTrue(AppHost.texts(given).toString(), AppHost.texts(given).contains("Was the rider wearing a mask?"));
    }

    /** Logs in and opens Order history from the Account tab; returns once orders are listed. */
    static AppCompatActivity history() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        main.findViewById(R.id.txvOrderHistory).performClick();
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("#TH-90001"), 15000);
        return main;
    }

    /** Taps the history row of the order number and returns the details' view once loaded. */
    static View details(AppCompatActivity main, String orderNumber) {
        AppHost.pumpUntil(() -> AppHost.clickText(main.findViewById(R.id.recyclerView_past_orders), orderNumber), 15000);
        Supplier<View> detail = () -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("ORDER_HISTORY_DETAIL_FRAGMENT");
            return fragment == null ? null : fragment.getView();
        };
        AppHost.pumpUntil(() -> detail.get() != null && AppHost.texts(detail.get()).contains(orderNumber), 15000);
        return detail.get();
    }

    /** Opens the history's filter screen, waits for its restaurants, lets the steps choose, and applies the filter. */
    private static void filterHistory(AppCompatActivity main, Consumer<Activity> steps) throws Exception {
        main.findViewById(R.id.imgFilter).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity filter = AppHost.start(filterIntent);
        AppHost.pumpUntil(() -> AppHost.texts(filter.findViewById(R.id.recyclerView)).contains("Dumpling House"), 10000);
        steps.accept(filter);
        filter.findViewById(R.id.txt_done).performClick();
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Binding LocationUpdatesService reaches the service, created as the system does, as a device would. */
    private static void bindServicesAsTheSystemDoes(int riderId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LocationUpdatesService.class).putExtra("ID", riderId);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(bind));
    }

    /** Sets the date, which the date picker on screen must offer, and confirms it. */
    private static void pickDate(int year, int month, int day) {
        AppHost.idle();
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DatePickerDialog && dialog.isShowing()) {
                picker = (DatePickerDialog) dialog;
            }
        }
        long date = new java.util.GregorianCalendar(year, month, day).getTimeInMillis();
        assertTrue(picker.getDatePicker().getMinDate() <= date && date <= picker.getDatePicker().getMaxDate());
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** The dialog on screen, newest first, whose texts include the text (null when none). */
    private static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && AppHost.texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static boolean dialogShowing(String text) {
        return dialogWith(text) != null;
    }

    private static void tapInDialog(String text) {
        AppHost.clickText(dialogWith(text).getWindow().getDecorView(), text);
        AppHost.idle();
    }
}

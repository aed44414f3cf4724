package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.feature.cart.reviewAndConfirm.CartConfirmFragment;
import com.app.foodmandu.feature.predictAndWin.MatchPredictionActivity;
import com.app.foodmandu.feature.webview.CyberSourcePaymentViewActivity;
import com.app.foodmandu.feature.webview.ImePaymentViewActivity;
import com.app.foodmandu.feature.webview.PaymentViewActivity;

import com.esewa.android.sdk.payment.ESewaPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** J29-J32, J39: check out a basket, place it cash on delivery or pay online, the success screen, predict and win. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.PostingWebView.class)
public class CheckoutTest {

    // Each test fills the basket of its own restaurant (or adds another dish): baskets are kept for the test JVM.

    /** The device's WebView: keeps the address and form that postUrl sends, as it keeps loadUrl's address. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedForm;

        @Implementation
        protected void postUrl(String url, byte[] form) {
            postedUrl = url;
            postedForm = form;
        }
    }

    /** From the logged-in main screen, fills a basket through the restaurant screen and taps the basket's Continue. */
    private static AppCompatActivity openCheckout(AppCompatActivity main, String restaurant, String dish, int quantity)
            throws Exception {
        AppCompatActivity cart = (AppCompatActivity) AppHost.fillBasket(main, restaurant, dish, quantity);
        if (dialogTexts().contains("Not interested")) {
            AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not interested");
            AppHost.idle();
        }
        cart.findViewById(R.id.btn_continue).performClick();
        await(cart, () -> texts(cart).contains("Payment method") && texts(cart).contains("Today"));
        return cart;
    }

    /** Clicks the row of the horizontal list that shows the text, scrolling it into view. */
    private static void pick(AppCompatActivity cart, int list, String text) {
        RecyclerView recycler = cart.findViewById(list);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            AppHost.idle();
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(i);
            if (row != null && AppHost.texts(row.itemView).contains(text)) {
                row.itemView.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(recycler));
    }

    /** Picks the payment method, continues and waits for the review screen. */
    private static void continueWith(AppCompatActivity cart, String payment) {
        pick(cart, R.id.paymentsRecycler, payment);
        cart.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btn_continue).performClick();
        await(cart, () -> cart.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CartConfirmFragment
                && ((RecyclerView) cart.findViewById(R.id.subTotal_recyclerView)).getChildCount() > 0);
    }

    private static void await(AppCompatActivity activity, BooleanSupplier condition) {
        if (!AppHost.pumpUntil(condition, 20000)) {
            List<String> log = AppHost.requestsSince(0).stream().filter(l -> !l.contains(":img/")).collect(Collectors.toList());
            throw new AssertionError(activity.getSupportFragmentManager().findFragmentById(R.id.container) + " "
                    + texts(activity) + " dialog " + dialogTexts() + " requests " + log.subList(Math.max(0, log.size() - 12), log.size()));
        }
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /**
     * J29: the checkout screen offers the user's addresses, the dates and slots and the payment
     * methods; another address, tomorrow's 12:30 PM slot and cash on delivery pass the stand-in's
     * validation and the review screen shows them; there a coupon the stand-in does not know is refused.
     */
    @Test
    public void checkoutValidatesAddressSlotAndPayment() throws Exception {
        AppCompatActivity cart = openCheckout(AppHost.logIn(), "Copper Pot Kitchen", "Chicken Curry", 1);
        assertTrue(texts(cart).toString(), texts(cart).containsAll(List.of("Home", "Office", "As soon as possible", "Cash on delivery")));

        int before = AppHost.requestsSince(0).size();
        pick(cart, R.id.rcvDeliveryAddress, "Office");
        AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("GET v2:checkout/checkoutconfig 200"), 10000);
        pick(cart, R.id.rcvDeliveryDate, "Tomorrow");
        pick(cart, R.id.rcvDeliveryTime, "12:30 PM");
        continueWith(cart, "Cash on delivery");
        String review = String.join(" ", texts(cart));
        assertTrue(review, review.contains("Floor 3, 40 Market Street") && review.contains("12:30 PM"));
        String deliverTo = ((TextView) cart.findViewById(R.id.txt_deliver_to)).getText().toString();
        assertTrue(deliverTo, deliverTo.endsWith(" ,015550000"));
        assertTrue(AppHost.requestsSince(before).contains("POST v2:checkout/validate 200"));

        ((EditText) cart.findViewById(R.id.edtCouponReward)).setText("NOPE");
        cart.findViewById(R.id.btn_coupon_reward).performClick();
        await(cart, () -> dialogTexts().contains("The coupon code NOPE is not valid."));
    }

    /** J28, J29: a basket under the restaurant's minimum is refused at Continue. */
    @Test
    public void basketUnderMinimumIsRefused() throws Exception {
        AppCompatActivity cart = (AppCompatActivity) AppHost.fillBasket(AppHost.logIn(), "Blue Door Pizzeria", "Garlic Bread", 1);
        cart.findViewById(R.id.btn_continue).performClick();
        await(cart, () -> dialogTexts().contains("The minimum order amount is Rs. 500.00. Please add more items."));
    }

    /**
     * J30, J32, J39: with the coupon, a rider tip and the no-call option the order is placed cash
     * on delivery; the success screen shows its number, the order history lists it, its details
     * show the grand total confirmed, and one prediction a match is taken for it.
     */
    @Test
    public void placeOrderCashOnDeliveryAndPredict() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        AppCompatActivity cart = openCheckout(main, "Dumpling House", "Steamed Chicken Momo", 2);
        int before = AppHost.requestsSince(0).size();
        continueWith(cart, "Cash on delivery");
        ((EditText) cart.findViewById(R.id.edtCouponReward)).setText("WELCOME50");
        cart.findViewById(R.id.btn_coupon_reward).performClick();
        await(cart, () -> texts(cart).contains("Remove"));
        cart.findViewById(R.id.txvTipOp1).performClick();
        cart.findViewById(R.id.lytConfirmWithoutCall).performClick();
        AppHost.idle(); // ButterKnife takes one click per main-looper turn.
        RecyclerView review = cart.findViewById(R.id.subTotal_recyclerView);
        List<String> confirmed = AppHost.texts(review.getChildAt(review.getChildCount() - 1));
        cart.findViewById(R.id.btn_confirm).performClick();
        await(cart, () -> dialogTexts().contains("Thank you! Your order has been placed."));

        Dialog successDialog = ShadowDialog.getLatestDialog();
        List<String> success = dialogTexts();
        String orderNumber = success.stream().filter(t -> t.startsWith("#TH-")).findFirst().orElse("");
        assertFalse(success.toString(), orderNumber.isEmpty());
        assertTrue(success.toString(), success.contains("Rate us"));
        assertTrue(AppHost.requestsSince(before).toString(), AppHost.requestsSince(before).contains("POST v2:checkout/checkoutorders 200"));
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Account");
        AppHost.idle();
        main.findViewById(R.id.txvOrderHistory).performClick();
        await(main, () -> texts(main).contains(orderNumber));
        RecyclerView totals = OrdersTest.details(main, orderNumber).findViewById(R.id.rcvTotals);
        List<String> shown = AppHost.texts(totals.getChildAt(totals.getChildCount() - 1));
        assertEquals(confirmed + " " + shown, Double.parseDouble(confirmed.get(confirmed.size() - 1).substring(4)),
                Double.parseDouble(shown.get(shown.size() - 1).substring(4)), 0.001);

        // Predict and win, as the success screen reaches it.
        successDialog.findViewById(R.id.txtPredict).performClick();
        Intent predict = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(MatchPredictionActivity.class.getName(), predict.getComponent().getClassName());
        for (String expected : new String[] {"is saved. Good luck!", "You have already made a prediction for this match"}) {
            AppCompatActivity matches = (AppCompatActivity) AppHost.start(predict);
            await(matches, () -> texts(matches).stream().anyMatch(t -> t.startsWith("Who will win ")));
            String question = texts(matches).stream().filter(t -> t.startsWith("Who will win ")).findFirst().get();
            AppHost.clickText(matches.findViewById(R.id.recycler_match_list), question.substring(13, question.indexOf(" vs ")));
            AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
            await(matches, () -> String.join(" ", dialogTexts()).contains(expected));
        }
    }

    /** J31: a FonePay payment runs up to the gateway, which takes no money, and ends as "not paid"; no order is placed. */
    @Test
    public void fonePayEndsUnpaid() throws Exception {
        endsUnpaid("Copper Pot Kitchen", "Dal Bhat Set", "FonePay", PaymentViewActivity.class, "Payment failed. Please try again.");
    }

    /** J31: an IME Pay payment, through its own configuration (E38) and screen, ends the same way. */
    @Test
    public void imePayEndsUnpaid() throws Exception {
        endsUnpaid("Dumpling House", "Veg Jhol Momo", "IME Pay", ImePaymentViewActivity.class, "Payment failed. Please try again.");
    }

    /** J31: a card payment posts its form to the NIC Asia card page (E39), which takes no money: "not paid". */
    @Test
    public void cardEndsUnpaid() throws Exception {
        endsUnpaid("Dumpling House", "Thukpa", "Card", CyberSourcePaymentViewActivity.class, "Payment failed. Please try again.");
    }

    /** J31: eSewa's SDK (E40's configuration) cannot take the payment and says so; no order is placed. */
    @Test
    public void eSewaEndsUnpaid() throws Exception {
        endsUnpaid("Copper Pot Kitchen", "Veg Korma", "eSewa", ESewaPaymentActivity.class,
                "eSewa payment is not available in this build");
    }

    /** J31: the Melderel wallet (E35) refuses the payment; its checkout shows why and no order is placed. */
    @Test
    public void melderelEndsUnpaid() throws Exception {
        AppCompatActivity cart = openCheckout(AppHost.logIn(), "Dumpling House", "Paneer Momo", 1);
        int before = AppHost.requestsSince(0).size();
        AlertDialog wallet = melderel(cart);
        List<EditText> fields = new java.util.ArrayList<>();
        collect(wallet.getWindow().getDecorView(), fields);
        fields.get(0).setText("9812345678");
        fields.get(1).setText("1234");
        wallet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(cart, () -> String.join(" ", dialogTexts()).contains("Your wallet balance is not enough to pay Rs "));
        assertTrue(AppHost.requestsSince(before).contains("POST other:api/v2/payment/initiate 400"));
        assertFalse(AppHost.requestsSince(before).stream().anyMatch(l -> l.startsWith("POST v2:checkout/checkoutorders")));
    }

    /**
     * J31: Melderel's e-banking lists the stand-in's banks (its search in the screen's top bar); the
     * bank a search finds refuses the payment, which its dialog shows; no order is placed.
     */
    @Test
    public void melderelBankingEndsUnpaid() throws Exception {
        AppCompatActivity cart = openCheckout(AppHost.logIn(), "Dumpling House", "Sherpa Stew", 1);
        int before = AppHost.requestsSince(0).size();
        melderel(cart).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(cart, () -> dialogTexts().containsAll(List.of("Riverton Bank", "Harbour City Bank")));
        SearchView search = ShadowDialog.getLatestDialog().findViewById(R.id.svBank);
        assertTrue(search.isShown());
        search.setQuery("harbour", true);
        await(cart, () -> dialogTexts().containsAll(List.of("Harbour City Bank", "Pay")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(cart, () -> String.join(" ", dialogTexts()).contains("Harbour City Bank has not received your payment of Rs "));
        assertTrue(AppHost.requestsSince(before).contains("POST other:api/v2/payment/initiate 400"));
        assertFalse(AppHost.requestsSince(before).stream().anyMatch(l -> l.startsWith("POST v2:checkout/checkoutorders")));
    }

    /** Continues with Melderel and confirms: its checkout opens at the wallet. */
    private static AlertDialog melderel(AppCompatActivity cart) {
        continueWith(cart, "Melderel");
        cart.findViewById(R.id.btn_confirm).performClick();
        await(cart, () -> dialogTexts().contains("Pay with wallet"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    private static void endsUnpaid(String restaurant, String dish, String method, Class<? extends Activity> screen,
            String notPaid) throws Exception {
        AppCompatActivity cart = openCheckout(AppHost.logIn(), restaurant, dish, 1);
        int before = AppHost.requestsSince(0).size();
        continueWith(cart, method);
        cart.findViewById(R.id.btn_confirm).performClick();
        Intent started = AppHost.nextStarted(cart, 20000);
        assertEquals(screen.getName(), started.getComponent().getClassName());

        Activity payment = AppHost.start(started);
        if (payment.findViewById(R.id.lytWebView) != null) {
            browse(payment.findViewById(R.id.lytWebView));
        }
        assertTrue(payment.isFinishing());
        shadowOf(cart).receiveResult(started, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        await(cart, () -> dialogTexts().contains(notPaid));
        assertFalse(AppHost.requestsSince(before).stream().anyMatch(l -> l.startsWith("POST v2:checkout/checkoutorders")));
    }

    /**
     * Does what the device's browser engine does with the page the WebView was given: requests it
     * (posting the form it was given) and hands the address it redirects to to the page's client.
     */
    private static void browse(WebView webView) throws Exception {
        PostingWebView shadow = Shadow.extract(webView);
        String page = shadow.postedUrl != null ? shadow.postedUrl : shadow.getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (shadow.postedForm != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(shadow.postedForm);
        }
        connection.getResponseCode();
        Uri redirect = Uri.parse(connection.getHeaderField("Location"));
        connection.disconnect();
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return redirect; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }
}

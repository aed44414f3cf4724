package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J25, J27, J28: the cart dialog, the baskets and the basket review. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * J25, J28, J26: two of a dish added; the basket shows the line and the stand-in's totals; a
     * dish from the recommendations dialog added, then swiped away.
     */
    @Test
    public void addedItemShowsInBasketWithTotals() throws Exception {
        Activity main = AppHost.logIn();
        int before = AppHost.requestsSince(0).size();
        Activity basket = AppHost.fillBasket(main, "Copper Pot Kitchen", "Dal Bhat Set", 2);

        List<String> texts = AppHost.texts(basket.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Dal Bhat Set") && texts.contains("Quantity 2"));
        // 2 x 350, delivery 50 within 2 km, no discount below Rs 1000.
        assertTrue(texts.toString(), texts.contains("Rs. 700.00") && texts.contains("Rs. 750.00"));
        assertTrue(AppHost.requestsSince(before).contains("POST v2:shoppingcart/item 200"));

        // The stand-in recommends the dishes not in the basket; one added from its dialog.
        android.app.Dialog offer = AppHost.dialog((androidx.fragment.app.FragmentActivity) basket, "BASKET_DIALOG_FRAGMENT");
        android.view.ViewGroup rows = offer.findViewById(R.id.recycler_recommendation_menu);
        List<String> offered = AppHost.texts(offer.getWindow().getDecorView());
        assertTrue(offered.toString(), offered.contains("Goes well with your order")
                && offered.contains("Chicken Curry") && !offered.contains("Dal Bhat Set"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.texts(rows.getChildAt(i)).contains("Chicken Curry")) {
                rows.getChildAt(i).findViewById(R.id.imgPlus).performClick();
            }
        }
        offer.findViewById(R.id.lytUpdateBasket).performClick();
        AppHost.pumpUntil(() -> AppHost.texts(basket.getWindow().getDecorView()).contains("Rs. 1058.00"), 10000);
        texts = AppHost.texts(basket.getWindow().getDecorView());
        // 700 + 420, delivery 50, 10% off above Rs 1000.
        assertTrue(texts.toString(), texts.contains("Chicken Curry") && texts.contains("Rs. 1120.00") && texts.contains("Rs. 1058.00"));
        assertTrue(AppHost.requestsSince(before).contains("GET v2:shoppingcart/recommendationshown 200"));

        // Swiped away and confirmed: the stand-in deletes the line and the basket drops it.
        swipeAway(basket.findViewById(R.id.recyclerView), "Chicken Curry");
        tapInDialog("Yes");
        AppHost.pumpUntil(() -> !AppHost.texts(basket.findViewById(R.id.recyclerView)).contains("Chicken Curry"), 10000);
        assertEquals("Chicken Curry removed from your basket", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(basket.findViewById(R.id.recyclerView)).contains("Dal Bhat Set")
                && AppHost.requestsSince(before).contains("DELETE v2:shoppingcart/item 200"));
    }

    // Each test fills the basket of another restaurant: the stand-in keeps carts for the test JVM.

    /** J27, J28: the Cart tab lists the basket; the basket's delete icon clears it. */
    @Test
    public void basketListedThenCleared() throws Exception {
        Activity main = AppHost.logIn();
        Activity basket = AppHost.fillBasket(main, "Dumpling House", "Thukpa", 1);

        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Cart");
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Dumpling House"), 10000);
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Dumpling House"));

        int before = AppHost.requestsSince(0).size();
        basket.findViewById(R.id.img_bookmark).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweetConfirm).performClick();
        AppHost.pumpUntil(basket::isFinishing, 10000);
        assertTrue(AppHost.requestsSince(before).contains("DELETE v2:shoppingcart/deletecart 200"));
    }

    /** J26: a basket line's quantity edited, over the limit refused, then the line removed. */
    @Test
    public void itemEditedThenRemoved() throws Exception {
        Activity main = AppHost.logIn();
        androidx.fragment.app.FragmentActivity basket = (androidx.fragment.app.FragmentActivity)
                AppHost.fillBasket(main, "Blue Door Pizzeria", "Garlic Bread", 1);
        int before = AppHost.requestsSince(0).size();
        android.app.Dialog edit = openEdit(basket, "Garlic Bread");
        edit.findViewById(R.id.img_plus).performClick();
        AppHost.idle();
        edit.findViewById(R.id.btn_update).performClick();
        AppHost.pumpUntil(() -> AppHost.texts(basket.getWindow().getDecorView()).contains("Rs. 440.00"), 10000);
        List<String> texts = AppHost.texts(basket.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Quantity 2") && texts.contains("Rs. 440.00"));

        // Over the stand-in's limit of 20 the change is refused with its message; the line stays.
        edit = openEdit(basket, "Garlic Bread");
        for (int i = 2; i <= 20; i++) {
            edit.findViewById(R.id.img_plus).performClick();
            AppHost.idle();
        }
        edit.findViewById(R.id.btn_update).performClick();
        AppHost.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Quantity must be"), 10000);
        assertEquals("Quantity must be between 1 and 20.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(basket.getWindow().getDecorView()).contains("Quantity 2"));

        edit.findViewById(R.id.img_delete).performClick();
        AppHost.pumpUntil(basket::isFinishing, 10000);
        assertTrue(AppHost.requestsSince(before).toString(), basket.isFinishing()
                && AppHost.requestsSince(before).contains("DELETE v2:shoppingcart/item 200"));
    }

    /** J28 (through J38's reorder): a reorder into a basket with items lists them first; "Update basket" reorders. */
    @Test
    public void reorderListsTheExistingBasket() throws Exception {
        androidx.appcompat.app.AppCompatActivity main = OrdersTest.history();
        android.view.View detail = OrdersTest.details(main, "#TH-90001");
        detail.findViewById(R.id.btnReorder).performClick();
        tapInDialog("Yes");
        AppHost.nextStarted(main, 15000);

        detail.findViewById(R.id.btnReorder).performClick();
        android.app.Dialog existing = AppHost.dialog(main, "ExistingItemsDialogFragment");
        List<String> texts = AppHost.texts(existing.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Items already in your basket", "Steamed Chicken Momo", "Thukpa")));
        int before = AppHost.requestsSince(0).size();
        existing.findViewById(R.id.btnUpdate).performClick();
        Activity basket = AppHost.start(AppHost.nextStarted(main, 15000));
        assertEquals(2, AppHost.requestsSince(before).stream().filter("POST v2:shoppingcart/item 200"::equals).count());

        // Turned while the list shows, the screen shows it again.
        detail.findViewById(R.id.btnReorder).performClick();
        AppHost.dialog(main, "ExistingItemsDialogFragment");
        androidx.fragment.app.FragmentActivity turned = (androidx.fragment.app.FragmentActivity) AppHost.turn(main);
        assertTrue(AppHost.texts(AppHost.dialog(turned, "ExistingItemsDialogFragment").getWindow().getDecorView())
                .contains("Steamed Chicken Momo"));

        // Clears the basket again: the other tests here add to Dumpling House's.
        basket.findViewById(R.id.img_bookmark).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweetConfirm).performClick();
        AppHost.pumpUntil(basket::isFinishing, 10000);
    }

    /** J28 (through J38's reorder): a dish no longer on the menu is named in the unavailable-items dialog. */
    @Test
    public void reorderNamesUnavailableItems() throws Exception {
        androidx.appcompat.app.AppCompatActivity main = OrdersTest.history();
        androidx.recyclerview.widget.RecyclerView orders = main.findViewById(R.id.recyclerView_past_orders);
        orders.scrollToPosition(orders.getAdapter().getItemCount() - 1);
        AppHost.idle();
        OrdersTest.details(main, "#TH-90000").findViewById(R.id.btnReorder).performClick();
        tapInDialog("Yes");
        androidx.fragment.app.FragmentActivity basket = (androidx.fragment.app.FragmentActivity) AppHost.start(AppHost.nextStarted(main, 15000));
        List<String> texts = AppHost.texts(AppHost.dialog(basket, "UnavailableItemsDialogFragment").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Unavailable items in Lakeside Grill", "Smoked Trout"))
                && !texts.contains("Grilled Fish"));
        assertTrue(AppHost.texts(basket.findViewById(R.id.recyclerView)).contains("Grilled Fish"));
    }

    /** Swipes the list's row that shows the text to the left, as a finger does. */
    private static void swipeAway(androidx.recyclerview.widget.RecyclerView list, String text) {
        android.view.View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = AppHost.texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : row;
        }
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, list.getWidth() * (1 - i / 10f), y, 0));
        }
    }

    /** Taps the text in the newest dialog on screen that shows it. */
    private static void tapInDialog(String text) {
        AppHost.pumpUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHost.texts(d.getWindow().getDecorView()).contains(text)), 10000);
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && AppHost.clickText(shown.get(i).getWindow().getDecorView(), text)) {
                break;
            }
        }
        AppHost.idle();
    }

    private static android.app.Dialog openEdit(androidx.fragment.app.FragmentActivity basket, String dish) {
        AppHost.clickText(basket.findViewById(R.id.recyclerView), dish);
        return AppHost.dialog(basket, "cart_edit_dialog");
    }
}

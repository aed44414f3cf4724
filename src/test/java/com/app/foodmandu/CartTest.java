package com.app.foodmandu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J25, J27, J28: the cart dialog, the baskets and the basket review. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /** J25, J28: two of a dish added; the basket shows the line and the stand-in's totals. */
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
}

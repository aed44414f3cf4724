/*
 * Delivers the cart totals with a status code and a message, or else a service-unavailable
 * message.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.ShoppingCartTotalMain;

public interface ShopingCartTotalListener {
    void setShoppingCartTotal(int status, ShoppingCartTotalMain shoppingCartTotalMain,String message);

    void onServiceUnavailable(String message);


}

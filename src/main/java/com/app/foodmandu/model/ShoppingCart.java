/*
 * Stores shopping carts as ActiveAndroid rows in the ShoppingCart table, looked up and deleted per
 * restaurant through the mRestaurantId column. The String constructor inserts the row at once. The
 * running price and item count change only in memory until save() is called again.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ShoppingCart")
public class ShoppingCart extends Model {
    @Column
    String mRestaurantId;

    @Column
    String vendorName;
    @Column
    String vendorAddress;
    @Column
    String vendorDistance;
    @Column
    String vendorLogo;
    @Column
    double totalPrice;
    @Column
    float itemCount;

    @Column
    int shoppingCartId;

    /**
     * Not a column, so it is null whenever a cart is loaded from the table.
     */
    String deliveryHour;

    /**
     * Empty constructor that ActiveAndroid uses when it builds carts from rows; it saves nothing.
     */
    public ShoppingCart() {

    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorAddress() {
        return vendorAddress;
    }

    public void setVendorAddress(String vendorAddress) {
        this.vendorAddress = vendorAddress;
    }

    public String getVendorDistance() {
        return vendorDistance;
    }

    public void setVendorDistance(String vendorDistance) {
        this.vendorDistance = vendorDistance;
    }

    public int getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    /**
     * Saves immediately, so each call inserts a new row even if a cart for that restaurant is
     * already stored.
     */
    public ShoppingCart(String restaurantId) {
        mRestaurantId = restaurantId;
        this.save();
    }

    public String getmRestaurantId() {
        return mRestaurantId;
    }

    public void setmRestaurantId(String mRestaurantId) {
        this.mRestaurantId = mRestaurantId;
    }

    public static int getTotalCarts() {
        return new Select().from(ShoppingCart.class).count();
    }

    public static List<ShoppingCart> getAll() {
        return new Select().from(ShoppingCart.class).execute();
    }

    public static ShoppingCart findFirst() {

        return new Select().from(ShoppingCart.class).executeSingle();
    }

    /**
     * Returns the first cart for the restaurant, or null when none is stored.
     */
    public static ShoppingCart findByRestaurantId(String restaurantId) {
        ShoppingCart shoppingCart = new Select().from(ShoppingCart.class).where("mRestaurantId= ?", restaurantId).executeSingle();
        return shoppingCart;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Adds to the running total instead of replacing it: starting from 0.0, calls with 250.0 and
     * then 100.0 leave 350.0, and a negative amount lowers it.
     */
    public void setTotalPrice(double totalPrice) {
        if (this.totalPrice == 0.0) {
            this.totalPrice = totalPrice;
        } else {
            this.totalPrice += totalPrice;
        }
    }

    public String getVendorLogo() {
        return vendorLogo;
    }

    public void setVendorLogo(String vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public String getDeliveryHour() {
        return deliveryHour;
    }

    public void setDeliveryHour(String deliveryHour) {
        this.deliveryHour = deliveryHour;
    }

    /**
     * Stored as a float but returned truncated toward zero, so 2.7 gives 2.
     */
    public int getItemCount() {
        return (int) itemCount;
    }

    /**
     * Accumulates the same way as setTotalPrice: starting from 0, calls with 3 and then 2 leave 5.
     */
    public void setItemCount(float itemCount) {
        if (this.itemCount == 0) {
            this.itemCount = itemCount;
        } else {
            this.itemCount += itemCount;
        }
    }

    public void incrementItemCount() {
        this.itemCount++;
    }

    /**
     * Removes every cart row for that restaurant id.
     */
    public static void deleteByRestaurantId(String id) {
        new Delete().from(ShoppingCart.class).where("mRestaurantId = ?", id).execute();
    }

    public static void deleteAll() {
        new Delete().from(ShoppingCart.class).execute();
    }


}

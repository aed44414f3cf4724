/*
 * Persists server cart lines through ActiveAndroid: each @Column field becomes a column of the
 * CartItem table, and the static methods run queries on that table. Lines are grouped by
 * shoppingCartId, so deleteByShoppingCart removes one cart's lines together while deleteAll
 * empties the table. Rows are read back by product id, so other code can check whether a product
 * already sits in a synced cart.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

/**
 * One line of a server-side shopping cart, mirrored locally when the cart is synced. The server's
 * ShoppingCartItemId is what deleting a line on the server needs.
 */
@Table(name = "CartItem")
public class CartItem extends Model {
    /**
     * Groups the lines of one cart; deleteByShoppingCart matches on this column.
     */
    @Column
    private int shoppingCartId;
    @Column
    private int shoppingCartItemId;
    @Column
    private boolean isBeverage;
    @Column
    private int productId;
    @Column
    private String dateTime;
    @Column
    private String note;
    @Column
    private String name;
    @Column
    private float price;
    @Column
    private String description;
    @Column
    private String image;
    @Column
    private int isFavourite;

    /**
     * ActiveAndroid needs a no-argument constructor to create instances when it loads rows.
     */
    public CartItem() {
    }

    public int getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public int getShoppingCartItemId() {
        return shoppingCartItemId;
    }

    public void setShoppingCartItemId(int shoppingCartItemId) {
        this.shoppingCartItemId = shoppingCartItemId;
    }

    public boolean isBeverage() {
        return isBeverage;
    }

    public void setIsBeverage(boolean isBeverage) {
        this.isBeverage = isBeverage;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** 1 when the product is a favourite of the user, 0 otherwise. */
    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    /** The first stored line for the product, or null when the product is not in a synced cart. */
    public static CartItem getCartByProductId(int productId) {
        // productId is bound as a query parameter, so the value is never pasted into the SQL text.
        return new Select().from(CartItem.class).where("productId = ?", productId).executeSingle();
    }

    public static void deleteByShoppingCart(int shoppingCartId) {
        // Removes every line of that cart in one statement; a cart id with no rows deletes
        // nothing.
        new Delete().from(CartItem.class).where("shoppingCartId = ?", shoppingCartId).execute();
    }

    public static void deleteAll() {
        // Removes the lines of all carts at once, whatever their shoppingCartId.
        new Delete().from(CartItem.class).execute();
    }
}

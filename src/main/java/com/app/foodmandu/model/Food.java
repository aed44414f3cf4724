package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * A food item. The same class serves as a menu entry, a recommended product, an item of a past
 * order and, once saved, a line of the local cart: the cart is the set of stored Food rows,
 * grouped by restaurantId (kept as text). foodId is the server's product id.
 */
@Table(name = "Food")
public class Food extends Model implements Serializable {
    @Column
    private int foodId;
    @Column
    private String name;
    @Column
    private double price;
    @Column
    private double oldprice;
    @Column
    private String description;
    @Column
    private boolean favourite;
    @Column
    private float quantity;
    /** The customer's note for this line (for a past order, the item's attribute text). */
    @Column
    private String comment;
    /** Price of the line: unit price times quantity for a locally added line. */
    @Column
    private double totalPrice;
    @Column
    private boolean isVatApplicable;
    /** The restaurant's service charge as the server's text. */
    @Column
    private String serviceCharge;
    @Column
    private String restaurantId;
    @Column
    private float minimumOrder;
    @Column
    private String foodImage;
    @Column
    private String foodGridImage;
    @Column
    private String categoryTree;
    @Column
    private String itemDisplayTag;
    @Column
    private String categoryId;
    /** "subCategory" for a heading row of the menu list; any other value is a food. */
    @Column
    private String type;

    public Food() {
    }

    /** A line added to the local cart from a vendor's menu, or an item of a past order. */
    public Food(int foodId, String name, double price, String description, boolean favourite, float quantity,
                String comment, double totalPrice, boolean isVatApplicable, String serviceCharge, String restaurantId,
                float minimumOrder) {
        this.foodId = foodId;
        this.name = name;
        this.price = price;
        this.description = description;
        this.favourite = favourite;
        this.quantity = quantity;
        this.comment = comment;
        this.totalPrice = totalPrice;
        this.isVatApplicable = isVatApplicable;
        this.serviceCharge = serviceCharge;
        this.restaurantId = restaurantId;
        this.minimumOrder = minimumOrder;
    }

    /** A product recommended for the basket. */
    public Food(int foodId, String name, double price, double oldprice, String description, boolean favourite,
                String foodImage, String foodGridImage) {
        this.foodId = foodId;
        this.name = name;
        this.price = price;
        this.oldprice = oldprice;
        this.description = description;
        this.favourite = favourite;
        this.foodImage = foodImage;
        this.foodGridImage = foodGridImage;
    }

    /** A food of a menu category, or a line of a synced server cart (with an empty category id). */
    public Food(String categoryId, int foodId, String name, double price, String description, boolean favourite,
                double oldprice) {
        this.categoryId = categoryId;
        this.foodId = foodId;
        this.name = name;
        this.price = price;
        this.description = description;
        this.favourite = favourite;
        this.oldprice = oldprice;
    }

    public int getFoodId() {
        return foodId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isVatApplicable() {
        return isVatApplicable;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public float getMinimumOrder() {
        return minimumOrder;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public String getFoodGridImage() {
        return foodGridImage;
    }

    public void setFoodGridImage(String foodGridImage) {
        this.foodGridImage = foodGridImage;
    }

    public String getCategoryTree() {
        return categoryTree;
    }

    public void setCategoryTree(String categoryTree) {
        this.categoryTree = categoryTree;
    }

    public String getItemDisplayTag() {
        return itemDisplayTag;
    }

    public void setItemDisplayTag(String itemDisplayTag) {
        this.itemDisplayTag = itemDisplayTag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Every stored cart line, of all restaurants. */
    public static List<Food> getAll() {
        return new Select().from(Food.class).execute();
    }

    /** The first stored line for the product, or null when it is not in the local cart. */
    public static Food getFoodById(int foodId) {
        return new Select().from(Food.class).where("foodId = ?", foodId).executeSingle();
    }

    /** The stored lines of one restaurant's cart, in the order they were added. */
    public static List<Food> getFoodByRestaurantid(String restaurantId) {
        return new Select().from(Food.class).where("restaurantId = ?", restaurantId).orderBy("Id ASC").execute();
    }

    public static void deleteByItemId(int foodId) {
        new Delete().from(Food.class).where("foodId = ?", foodId).execute();
    }

    /** Empties the local cart of every restaurant. */
    public static void deletAll() {
        new Delete().from(Food.class).execute();
    }

    /** Empties one restaurant's local cart. */
    public static void deletAll(int vendorId) {
        new Delete().from(Food.class).where("restaurantId = ?", String.valueOf(vendorId)).execute();
    }
}

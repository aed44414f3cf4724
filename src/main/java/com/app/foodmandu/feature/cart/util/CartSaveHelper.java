/*
 * Adds one food item to the locally saved cart of its restaurant and reports completion through
 * CartSaveListener. saveClick goes to saveFoodInCart, which first stores the restaurant if it is
 * not saved yet. Only when the user is not logged in does it copy the food with quantity, total
 * and instruction, and then update or create that restaurant's ShoppingCart. mCartSaveListener is
 * public and must be set before saveClick, since every path calls it.
 */
package com.app.foodmandu.feature.cart.util;

import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.listener.CartSaveListener;
import com.app.foodmandu.util.Util;

public class CartSaveHelper {

    private final Food mFood;
    private final Restaurant mRestaurant;
    public CartSaveListener mCartSaveListener;

    public CartSaveHelper(Food food, Restaurant restaurant) {
        mFood = food;
        mRestaurant = restaurant;
    }

    public void saveClick(String foodQuantity, String specialInstruction) {
        saveFoodInCart(foodQuantity, specialInstruction);
    }

    private void saveFoodInCart(String foodQuantity, String specialInstruction) {
        // instanceof is false for null too, so the restaurant is saved whenever the lookup finds
        // nothing.
        if (!(Restaurant.searchByResturantId(mRestaurant.getRestaurantId()) instanceof Restaurant)) {
            mRestaurant.save();
        }
        if (!Util.getLoginStatus()) {
            int Id = mFood.getFoodId();
            String name = mFood.getName();
            double price = mFood.getPrice();
            String description = mFood.getDescription();
            boolean favourite = mFood.isFavourite();

            boolean isVatApplicable = mRestaurant.isVatApplicable();

            // Float.parseFloat throws NumberFormatException for a non-numeric quantity or minimum
            // order. For example, price 250 and quantity "2" give a total of 500.0.
            float food_quantity = Float.parseFloat(foodQuantity);
            String instruction = specialInstruction;
            double mTotalPrice = price * food_quantity;
            String mRestaurantId = mRestaurant.getRestaurantId();
            String mServiceCharge = mRestaurant.getServiceCharge();
            float mMinimumOrder = Float.parseFloat(mRestaurant.getMinimumOrderAmount());

            ShoppingCart mShoppingCart = ShoppingCart.findByRestaurantId(mRestaurantId);
            if (mShoppingCart == null) {
                // A new cart is created only when none exists for this restaurant id.
                mShoppingCart = new ShoppingCart(mRestaurant.getRestaurantId());
            }

            Food food = new Food(Id, name, price, description, favourite, food_quantity,
                    instruction, mTotalPrice, isVatApplicable, mServiceCharge, mRestaurantId, mMinimumOrder);
            food.setFoodImage(mFood.getFoodImage());
            food.setOldprice(mFood.getOldprice());
            food.save();

            mShoppingCart.incrementItemCount();
            mShoppingCart.setTotalPrice(mTotalPrice);
            mShoppingCart.setVendorName(mRestaurant.getName());
            // Integer.valueOf requires the restaurant id string to be numeric, or it throws
            // NumberFormatException.
            HomeSubCategoryDTO mSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf((mRestaurant.getRestaurantId())));
            mShoppingCart.setVendorAddress(mSubCategoryDTO.getVendorLocation());
            mShoppingCart.setVendorDistance(mRestaurant.getDistance());

            mShoppingCart.save();
        }

        // Runs on both branches, so logged-in users also get the callback even though no food or
        // cart row is written for them.
        mCartSaveListener.cartSaved();

    }

    /**
     * Works on the stored Food found by id, not on the helper's own mFood. An unknown id does
     * nothing.
     */
    public void saveFavouriteDB(int foodId, boolean isFavourite) {
        Food mFood = Food.getFoodById(foodId);

        if (mFood != null) {
            mFood.setFavourite(isFavourite);
            mFood.save();
        }
    }
}

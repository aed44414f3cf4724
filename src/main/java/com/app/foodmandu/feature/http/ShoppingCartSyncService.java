/*
 * Keeps the locally stored shopping carts in step with the server. The static methods send fetch,
 * add/edit and delete requests. Each successful response, a JSON array of carts, goes through
 * parseCartArray into CartSyncTask. That task rewrites ShoppingCart, CartItem and Food rows in the
 * background, then reports to a ShoppingCartSyncListener and, on success, posts a CartChangeEvent.
 * The response type decides what is removed first: the whole store for a full fetch or cart
 * delete, only the returned vendors for item changes. When logged out, deleteCartItem and
 * deleteCart change local rows only and report success without a request.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.activeandroid.query.Delete;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.CartItem;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.ShoppingCartItem;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.util.Util;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service to sync shopping cart with server. handles add, edit and delete communication
 */

public class ShoppingCartSyncService {

    /**
     * Response types passed to CartSyncTask; they decide what is deleted locally before the
     * returned carts are saved. Being public, this one can be passed to parseCartArray from
     * outside the class.
     */
    public static final int ADD_UPDATE_RESPONSE = 1;
    /**
     * Full cart list: all local carts, items and foods are wiped before saving.
     */
    private static final int GET_ALL_RESPONSE = 2;
    /**
     * Item deletion: the returned vendors' rows are replaced, and an empty array yields result
     * code 300.
     */
    private static final int DELETE_RESPONSE = 3;

    private static final String TAG = ShoppingCartSyncService.class.getSimpleName();
    private static final String PARAM_CARTID = "ShoppingCartId";
    private static final String ATTR_VENDOR_ID = "VendorId";

    /**
     * Decodes the body with the platform default charset and hands it to a new CartSyncTask. The
     * listener is called later from onPostExecute, not before this returns.
     */
    public static void parseCartArray(int responseCode, byte[] responseBody, ShoppingCartSyncListener shoppingCartSyncListener) {
        String response = new String(responseBody);
        new CartSyncTask(responseCode, shoppingCartSyncListener).execute(response);
    }

    /**
     * Fetches every cart of the current user; the parsed response replaces the whole local store.
     * Failures report a fixed message whatever the body holds.
     */
    public static void syncShoppingCarts(final ShoppingCartSyncListener shoppingCartSyncListener) {
        FoodManduRestClient.get("ShoppingCart/GetCarts", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                parseCartArray(GET_ALL_RESPONSE, responseBody, shoppingCartSyncListener);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                Util.dismissProgressDialog();
                shoppingCartSyncListener.onCartSyncFail(statusCode, "Shopping cart sync failed.");
            }

            @Override
            public void onServiceUnavailable(String message) {
                shoppingCartSyncListener.onServiceUnavailable(message);
            }
        });
    }

    /**
     * Adds or updates one product in its vendor's cart. Quantity is truncated to int, so 2.9 is
     * sent as 2. On failure the error's own message is preferred, falling back to the localized
     * edit-failure string.
     */
    public static void changeCartItem(final Context context, Food food, final ShoppingCartSyncListener shoppingCartSyncListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put(ATTR_VENDOR_ID, food.getRestaurantId());
        requestParams.put("ProductId", food.getFoodId());
        requestParams.put("Quantity", (int) food.getQuantity());
        requestParams.put("Note", food.getComment());

        FoodManduRestClient.postJson("ShoppingCart/Item", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Headers headers, byte[] responseBody) {
                parseCartArray(ADD_UPDATE_RESPONSE, responseBody, shoppingCartSyncListener);
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                shoppingCartSyncListener.onCartSyncFail(statusCode, error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.txtEditCartFailure));
            }

            @Override
            public void onServiceUnavailable(String message) {
                shoppingCartSyncListener.onServiceUnavailable(message);
            }
        });
    }

    public static void changeCartItems(final Context context, final List<Food> foods, final ShoppingCartSyncListener shoppingCartSyncListener) {
        // A one-element array so the anonymous handlers can share and increment the count; a plain
        // local int could not be changed from inside them.
        final int[] foodsSynced = {0};

        // Sends one request per food, all in flight at once. Only the body of the success that
        // brings the count to foods.size() is parsed, whichever request that is; earlier bodies
        // are dropped. With an empty list nothing is sent and the listener is never called.
        for (final Food food : foods) {
            ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
            shoppingCartItem.setVendorId(food.getRestaurantId());
            shoppingCartItem.setProductId(food.getFoodId());
            shoppingCartItem.setQuantity((int) food.getQuantity());
            shoppingCartItem.setNote(food.getComment());

            FoodManduRestClient.postJson("ShoppingCart/Item", shoppingCartItem, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                    foodsSynced[0]++;
                    if (foodsSynced[0] == foods.size()) {
                        parseCartArray(ADD_UPDATE_RESPONSE, responseBody, shoppingCartSyncListener);
                    }
                }

                @Override
                public void onFinish() {
                    Util.dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String response, Throwable error) {
                    // A failed request never increments the counter, so the final parse does not
                    // happen; the listener instead gets one onCartSyncFail per failed item.
                    shoppingCartSyncListener.onCartSyncFail(statusCode, error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.txtEditCartFailure));
                }

                @Override
                public void onServiceUnavailable(String message) {
                    shoppingCartSyncListener.onServiceUnavailable(message);
                }
            });
        }
    }

    /**
     * foodId serves as the local item id and as the server's ShoppingCartItemId. Logged out, the
     * food row is removed locally, the vendor's cart is dropped once none of its foods remain, and
     * success 200 is reported at once.
     */
    public static void deleteCartItem(String restaurantId, int foodId, final ShoppingCartSyncListener shoppingCartSyncListener) {
        if (!Util.getLoginStatus()) {
            Food.deleteByItemId(foodId);
            List<Food> foodsInCart = Food.getFoodByRestaurantid(restaurantId);
            if (foodsInCart.size() == 0) {
                ShoppingCart.deleteByRestaurantId(restaurantId);
            }
            shoppingCartSyncListener.onCartSyncSuccess(200);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShoppingCartItemId", foodId);
        requestParams.put("ActionType", "DELETE");

        FoodManduRestClient.delete("ShoppingCart/Item", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Headers headers, byte[] responseBody) {
                parseCartArray(DELETE_RESPONSE, responseBody, shoppingCartSyncListener);
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                Util.dismissProgressDialog();
                shoppingCartSyncListener.onCartSyncFail(statusCode, "Cart item delete failed");
            }

            @Override
            public void onServiceUnavailable(String message) {
                shoppingCartSyncListener.onServiceUnavailable(message);
            }
        });
    }

    /**
     * Uses the same counter pattern as changeCartItems: only the last success is parsed, any
     * failure prevents that parse, and an empty list sends nothing and never calls the listener.
     * This method makes no login check.
     */
    public static void deleteCartItems(final Context context, List<Integer> itemId, final ShoppingCartSyncListener shoppingCartSyncListener) {
        final int[] itemCount = {0};

        for (int index = 0; index < itemId.size(); index++) {

            RequestParams requestParams = new RequestParams();
            requestParams.put("ShoppingCartItemId", itemId.get(index).intValue());
            requestParams.put("ActionType", "DELETE");
            FoodManduRestClient.delete("ShoppingCart/Item", requestParams, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {

                    itemCount[0]++;

                    if (itemCount[0] == itemId.size()) {
                        parseCartArray(DELETE_RESPONSE, responseBody, shoppingCartSyncListener);
                    }
                }

                @Override
                public void onFinish() {
                    Util.dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, String response, Throwable error) {

                    Util.dismissProgressDialog();
                    shoppingCartSyncListener.onCartSyncFail(statusCode, context.getString(R.string.txtCartDeleteFail));
                }

                @Override
                public void onServiceUnavailable(String message) {
                    shoppingCartSyncListener.onServiceUnavailable(message);
                }
            });
        }
    }

    /**
     * Logged out, the id goes to ShoppingCart.deleteByRestaurantId, so it is treated as a vendor
     * id. Logged in, it is sent as ShoppingCartId, and the reply is parsed as a full list that
     * replaces the local store.
     */
    public static void deleteCart(String shopingCartId, final ShoppingCartSyncListener shoppingCartSyncListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put(PARAM_CARTID, shopingCartId);
        if (!Util.getLoginStatus()) {
            ShoppingCart.deleteByRestaurantId(shopingCartId);
            shoppingCartSyncListener.onCartSyncSuccess(200);
            return;
        }
        FoodManduRestClient.delete("ShoppingCart/deleteCart", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Headers headers, byte[] responseBody) {
                parseCartArray(GET_ALL_RESPONSE, responseBody, shoppingCartSyncListener);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {

                Util.dismissProgressDialog();
                // A 400 calls onCartSyncSuccess(200); any other status calls onCartSyncFail.
                if (statusCode == 400) {
                    shoppingCartSyncListener.onCartSyncSuccess(200);
                } else {
                    shoppingCartSyncListener.onCartSyncFail(statusCode, "Cart delete failed");
                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                shoppingCartSyncListener.onServiceUnavailable(message);
            }
        });
    }

    /**
     * Parses a cart array off the main thread and writes the result to the local database. The
     * Integer result is 200, or 300 when a delete response holds no carts.
     */
    private static class CartSyncTask extends AsyncTask<String, Void, Integer> {

        private int responseType;
        private ShoppingCartSyncListener shoppingCartSyncListener;
        /**
         * Set in doInBackground when parsing or saving throws; read in onPostExecute, which
         * AsyncTask runs afterwards on the main thread.
         */
        private boolean failed;

        public CartSyncTask(int responseType, ShoppingCartSyncListener shoppingCartSyncListener) {
            this.responseType = responseType;
            this.shoppingCartSyncListener = shoppingCartSyncListener;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            //This is because the call is from a worker thread. So have to enable Looper
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            String response = strings[0];
            int result = 200;
            try {
                JSONArray jsonArray = new JSONArray(response);

                // The wipe happens only once the response parses as an array, so a malformed
                // GET_ALL response leaves the local store as it was.
                if (responseType == GET_ALL_RESPONSE) {
                    new Delete().from(ShoppingCart.class).execute();
                    new Delete().from(CartItem.class).execute();
                    new Delete().from(Food.class).execute();
                }

                // An empty array means the server holds no carts after the delete.
                if (jsonArray.length() == 0 && responseType == DELETE_RESPONSE) {
                    result = 300;
                }

                // Each cart's vendor id is read as a string and also parsed to an integer. A
                // non-numeric id throws and marks the task failed, leaving rows already saved for
                // earlier carts in place.
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    // Add/update and delete responses first clear this vendor's cart, foods and
                    // cart items, so only vendors in the response are replaced and other carts
                    // stay. A missing ShoppingCartId falls back to -1.
                    if (responseType == ADD_UPDATE_RESPONSE) {
                        ShoppingCart.deleteByRestaurantId(jsonObject.getString(ATTR_VENDOR_ID));
                        Food.deletAll(Integer.valueOf(jsonObject.getString(ATTR_VENDOR_ID)).intValue());
                        CartItem.deleteByShoppingCart(jsonObject.optInt("ShoppingCartId", -1));
                    }

                    if (responseType == DELETE_RESPONSE) {
                        ShoppingCart.deleteByRestaurantId(jsonObject.getString(ATTR_VENDOR_ID));
                        Food.deletAll(Integer.valueOf(jsonObject.getString(ATTR_VENDOR_ID)).intValue());
                        CartItem.deleteByShoppingCart(jsonObject.optInt("ShoppingCartId", -1));
                    }

                    ShoppingCart shoppingCart = new ShoppingCart(jsonObject.getString(ATTR_VENDOR_ID));
                    shoppingCart.setShoppingCartId(jsonObject.optInt("ShoppingCartId", -1));
                    // Distance and address come from the locally cached vendor, not the response.
                    // If that lookup yields null, the dereference below throws and the sync is
                    // reported as failed.
                    HomeSubCategoryDTO homeSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(Integer.valueOf(jsonObject.getString(ATTR_VENDOR_ID)));
                    shoppingCart.setVendorName(jsonObject.optString("VendorName"));
                    shoppingCart.setVendorDistance(homeSubCategoryDTO.getFormattedDistance());
                    shoppingCart.setVendorAddress(homeSubCategoryDTO.getVendorLocation());
                    shoppingCart.setVendorLogo(jsonObject.optString("VendorLogo"));
                    JSONArray cartItems = jsonObject.getJSONArray("ShoppingCartItems");
                    // Item count is the number of item rows, not the sum of quantities.
                    shoppingCart.setItemCount(cartItems.length());
                    // Sum of each saved item's price, one per row: items priced 150 and 200 give
                    // 350 whatever their quantities.
                    float price = 0.0f;
                    for (int i = 0; i < cartItems.length(); i++) {
                        JSONObject cartObject = cartItems.getJSONObject(i);
                        CartItem cartItem = new CartItem();
                        cartItem.setShoppingCartId(cartObject.getInt("ShoppingCartId"));
                        cartItem.setShoppingCartItemId(cartObject.getInt("ShoppingCartItemId"));
                        cartItem.setIsBeverage(cartObject.optBoolean("IsBeverage"));
                        cartItem.setProductId(cartObject.optInt("ProductId"));
                        cartItem.setDateTime(cartObject.optString("DateTime"));
                        cartItem.setNote(cartObject.optString("Note"));
                        cartItem.setName(cartObject.optString("Name"));
                        cartItem.setPrice(cartObject.optInt("Price"));
                        cartItem.setDescription(cartObject.optString("Description"));
                        cartItem.setImage(cartObject.optString("Image"));
                        cartItem.setIsFavourite(cartObject.optInt("IsFavourite"));
                        cartItem.save();
                        price += cartItem.getPrice();
                        // Each cart item is mirrored as a Food row whose total price equals its
                        // unit price; IsFavourite 1 maps to true.
                        Food food = new Food("", cartObject.optInt("ProductId"), cartObject.optString("Name"), cartObject.optInt("Price"), cartObject.optString("Description"), cartObject.optInt("IsFavourite") == 1, cartObject.optInt("OldPrice", 0));
                        food.setRestaurantId(jsonObject.getString(ATTR_VENDOR_ID));
                        food.setQuantity(cartObject.optInt("Quantity"));
                        food.setComment(cartObject.optString("Note"));
                        food.setFoodImage(cartObject.optString("Image"));
                        food.setTotalPrice(food.getPrice());
                        food.setCategoryTree(cartObject.optString("tags"));
                        food.save();
                    }
                    shoppingCart.setTotalPrice(price);
                    shoppingCart.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return result;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (failed) {
                shoppingCartSyncListener.onCartSyncFail(result, "Shopping cart sync failed.");
                return;
            }
            shoppingCartSyncListener.onCartSyncSuccess(result);
            EventBus.getDefault().post(new CartChangeEvent());
        }
    }

    /**
     * Callbacks for every sync path. resultCode is 200 for normal success, including the
     * logged-out local paths and deleteCart's 400 case. It is 300 after an item delete that leaves
     * no carts on the server.
     */
    public interface ShoppingCartSyncListener {
        void onCartSyncSuccess(int resultCode);

        void onCartSyncFail(int statusCode, String response);

        void onServiceUnavailable(String message);
    }

}

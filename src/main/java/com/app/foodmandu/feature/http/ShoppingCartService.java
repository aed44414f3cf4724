/*
 * Fetches the order totals for one vendor's cart from the server and hands them to a listener.
 * getTotalAmount builds a GET query and shows either the refresh indicator or a progress dialog.
 * On success it parses the response into a ShoppingCartTotalMain: total rows ordered by RowId, a
 * product recommendation built by mapProductRecommendation, a do-not-call text and a rider-tip
 * flag. Success, failure and unavailable service are all reported through
 * mShopingCartTotalListener, which must be assigned before the response arrives.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;
import android.net.Uri;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.ProductRecommendation;
import com.app.foodmandu.model.ShoppingCartTotalMain;
import com.app.foodmandu.model.ShoppingCartTotals;
import com.app.foodmandu.model.listener.ShopingCartTotalListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartService {
    private static final String TAG = ShoppingCartService.class.getSimpleName();

    private final Context context;

    /**
     * Public and set by the caller; every callback dereferences it without a null check, so assign
     * it before calling getTotalAmount.
     */
    public ShopingCartTotalListener mShopingCartTotalListener;

    public ShoppingCartService(Context context) {
        this.context = context;
    }

    /**
     * isRefresh picks the indicator: true calls showRefreshDialog on loadProgressWheel, so it must
     * be non-null then, and false shows the shared Util progress dialog. Results arrive later
     * through the listener, not as a return value.
     */
    public void getTotalAmount(float subTotal, double distance, String restaurantId, String couponCode, String reward, final LoadProgressWheel loadProgressWheel, boolean isRefresh, String isPreOrderEnable) {
        // Distance is sent divided by 1000, so 2500 goes out as 2.5. Values are concatenated as
        // they are, except that the coupon code is URL-encoded, so a null couponCode or reward
        // is sent as the text null.
        String url = "ShoppingCart/GetTotals_Mobile"
                + "?SubTotal=" + subTotal
                + "&Distance=" + distance / 1000
                + "&VendorId=" + restaurantId
                + "&CouponCode=" + Uri.encode(couponCode)
                + "&Reward=" + reward
                + "&page=" + isPreOrderEnable;

        if (isRefresh) {
            loadProgressWheel.showRefreshDialog();
        } else {
            Util.showProgressDialog("", context);
        }

        FoodManduRestClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Headers headers, byte[] responseBody) {
                // Created before parsing so the listener always receives a model, even when a
                // parse error leaves it partly or wholly unset.
                ShoppingCartTotalMain shoppingCartTotalMain = new ShoppingCartTotalMain();
                List<ShoppingCartTotals> shoppingCartTotalses = new ArrayList<>();

                try {
                    String response = new String(responseBody);

                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONObject yields null when the key is absent; mapProductRecommendation
                    // then throws on first access and falls back to an empty
                    // ProductRecommendation.
                    JSONObject recommendationJSON = jsonObject.optJSONObject("recommendation");
                    ProductRecommendation productRecommendation = mapProductRecommendation(recommendationJSON);

                    // getJSONArray throws when totals is missing, which skips every setter below;
                    // the listener is still called with the empty model.
                    JSONArray jsonArray = jsonObject.getJSONArray("totals");
                    int length = jsonArray.length();

                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            int rowId = jo.getInt("RowId");
                            String label = jo.getString("Label");
                            // The literal text null, in any letter case, is replaced by the string
                            // 0.0.
                            String value = jo.getString("Value").equalsIgnoreCase("null") ? "0.0" : jo.getString("Value");
                            String code = jo.optString("Code");
                            String description = jo.optString("Description");
                            shoppingCartTotalses.add(new ShoppingCartTotals(rowId, label, value, code, description));
                        }
                    }
                    String doNotCall = jsonObject.optString("DoNotCallText");
                    boolean showRiderTipSection =jsonObject.optBoolean("ShowRiderTipSection",false);
                    shoppingCartTotalMain.setDoNotCall(doNotCall);
                    shoppingCartTotalMain.setProductRecommendation(productRecommendation);
                    shoppingCartTotalMain.setShoppingCartTotalsList(shoppingCartTotalses);
                    shoppingCartTotalMain.setShowRiderTipSection(showRiderTipSection);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the catch, so rows read before a parse error are still ordered, e.g.
                // RowIds 3, 1, 2 become 1, 2, 3. An empty message marks success.
                Collections.sort(shoppingCartTotalses, new RowIdComparator());
                mShopingCartTotalListener.setShoppingCartTotal(status, shoppingCartTotalMain, "");
            }




            @Override
            public void onFinish() {
                // The null check lets callers that pass isRefresh false also pass no wheel.
                if (loadProgressWheel != null) {
                    loadProgressWheel.dismissRefreshDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                // Each branch reports an empty model. A null body maps to the no-connection string
                // and a JSON body to its Message field. Anything unparseable, or lacking Message,
                // is passed on as the raw body text.
                if (response == null) {
                    mShopingCartTotalListener.setShoppingCartTotal(statusCode, new ShoppingCartTotalMain(), context.getString(R.string.errorNoConnection));//got null responde incase of no internet connection
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("Message");
                        mShopingCartTotalListener.setShoppingCartTotal(statusCode, new ShoppingCartTotalMain(), message);
                    } catch (Exception e1) {
                        mShopingCartTotalListener.setShoppingCartTotal(statusCode, new ShoppingCartTotalMain(), response);
                        e1.printStackTrace();
                        return;
                    }
                }
            }

            public void onServiceUnavailable(String message) {
                mShopingCartTotalListener.onServiceUnavailable(message);
            }
        });
    }

    /**
     * Builds the recommendation from its items array, keeping server order. A missing or empty
     * items array gives an empty product list; showDialog defaults to true and linkTitle to Show
     * Recommendations. Any parse failure, including a null argument or a non-numeric productId,
     * discards everything and returns a default-constructed ProductRecommendation.
     */
    private ProductRecommendation mapProductRecommendation(JSONObject productRecommendationJSON) {
        List<Food> productList = new ArrayList<>();
        try {
            JSONArray productsArray = productRecommendationJSON.optJSONArray("items");

            if (productsArray != null && productsArray.length() >= 1) {
                for (int i = 0; i < productsArray.length(); i++) {
                    JSONObject jsonObject = productsArray.getJSONObject(i);

                    String productId = jsonObject.getString("productId");
                    String title = jsonObject.getString("name");
                    double price = jsonObject.getDouble("price");
                    double oldPrice = jsonObject.getDouble("oldprice");
                    String productDesc = jsonObject.getString("productDesc");
                    String productImage = jsonObject.optString("ProductImage");
                    String productGridImage = jsonObject.optString("ProductGridImage");
                    boolean isFavourite = jsonObject.getBoolean("IsFavouriteProduct");
                    // productId arrives as a string and is parsed to int. The image fields fall
                    // back to empty strings, while the other fields are required.
                    Food product = new Food(Integer.parseInt(productId), title, price, oldPrice, productDesc, isFavourite, productImage, productGridImage);
                    productList.add(product);
                }
            }

            ProductRecommendation productRecommendation = new ProductRecommendation(
                    productRecommendationJSON.optInt("id"),
                    productRecommendationJSON.optString("title"),
                    productList,
                    (productRecommendationJSON.has("showDialog") ? productRecommendationJSON.getBoolean("showDialog") : true),
                    (productRecommendationJSON.has("linkTitle") ? productRecommendationJSON.getString("linkTitle") : "Show Recommendations")
            );
            return productRecommendation;
        } catch (Exception e) {
            e.printStackTrace();
            return new ProductRecommendation();
        }
    }

    /**
     * Orders totals ascending by RowId; comparing rather than subtracting means RowIds far apart
     * cannot overflow into the wrong sign.
     */
    class RowIdComparator implements Comparator<ShoppingCartTotals> {

        @Override
        public int compare(ShoppingCartTotals shoppingCartTotals, ShoppingCartTotals shoppingCartTotals2) {

            if (shoppingCartTotals.getRowId() > shoppingCartTotals2.getRowId())
                return 1;
            if (shoppingCartTotals.getRowId() < shoppingCartTotals2.getRowId())
                return -1;
            return 0;
        }
    }
}

/*
 * Sends favourite changes to the server through static calls. Vendor changes use a shared empty
 * handler and ignore the result, while food changes report the outcome to a listener and hide any
 * progress dialog.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.responseHandler.EmptyResponseHandler;

import okhttp3.Headers;

public class FavouriteHttpService {

    /**
     * The flag picks Add or Remove.
     */
    public static void makeVendorFavouriteUnFavourite(boolean addToFavourites, String restaurantId) {
        RequestParams params = new RequestParams();
        params.put("VendorId", restaurantId);
        params.put("action", addToFavourites ? "Add" : "Remove");

        FoodManduRestClient.post("vendor/UpdateUserFavorite", params,
                EmptyResponseHandler.INSTANCE.responseHandler());
    }

    /**
     * food is read while the params are built, so it must be non-null before any request is made.
     */
    public static void makeFoodFavouriteUnFavourite(final boolean addToFavourite, final Food food,
                                                    String restaurantId,
                                                    final FavouriteUnFavouriteListener listener) {
        RequestParams params = new RequestParams();
        params.put("VendorId", restaurantId);
        params.put("action", addToFavourite ? "Add" : "Remove");
        params.put("ProductId", food.getFoodId());

        FoodManduRestClient.post("product/UpdateUserFavorite", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                // true means only that the request succeeded, not the new favourite state;
                // onFailure reports false whether adding or removing.
                listener.onSuccess(true);
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                listener.onSuccess(false);
                Util.dismissProgressDialog();
            }

            @Override
            public void onServiceUnavailable(String responseString) {
                listener.onServiceUnavailable(responseString);
                Util.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Gets one call per request, from success, failure or service-unavailable.
     */
    public interface FavouriteUnFavouriteListener {

        void onSuccess(boolean addedToFavourite);

        void onServiceUnavailable(String message);
    }

}

/*
 * Records that recommendations were shown by sending a GET with caller-built params to the
 * shopping cart endpoint. The listener is told only whether the call succeeded or failed and
 * receives no response data.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;

import okhttp3.Headers;

public class RecommendationService {
    public void logRecommendationAction(RequestParams params, final RecommendationServiceListener listener) {
        FoodManduRestClient.get("ShoppingCart/RecommendationShown", params, new AsyncHttpResponseHandler() {
            @Override
            public void onServiceUnavailable(String responseBody) {
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                listener.onFailure();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * These outcome callbacks carry no payload, so a caller learns only which of the two paths the
     * request took.
     */
    public interface RecommendationServiceListener {
        void onSuccess();

        void onFailure();
    }
}

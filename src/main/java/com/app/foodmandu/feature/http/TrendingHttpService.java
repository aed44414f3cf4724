/*
 * Fetches trending data from a URL chosen by the caller, caches the raw JSON in preferences under
 * a vendor or an item key, and passes the same string to the listener. A failure is reduced to one
 * message string: the Message field of a JSON error body, or an empty string when there is no body
 * or it cannot be parsed.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.listener.TrendingDataListener;
import com.app.foodmandu.util.prefs.Prefs;

import java.net.HttpURLConnection;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendingHttpService {

    private static final String TAG = TrendingHttpService.class.getSimpleName();
    private static boolean check;

    /**
     * The listener and url are captured by the handler, so each call stands on its own and keeps
     * no state between requests.
     */
    public static void getTrendingData(final TrendingDataListener mListener, final String url) {
        FoodManduRestClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseMap) {
                // Only a 200 status is cached and reported; any other success code leaves the
                // listener uncalled.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    final String json_string = new String(responseMap);
                    Logger.d(TAG, json_string);
                    // The match is case-sensitive: a URL containing "Vendor" overwrites
                    // VendorJsonData, while any other URL, including one with lowercase "vendor",
                    // overwrites ItemJsonData.
                    if (url.contains("Vendor")) {
                        Prefs.putString("VendorJsonData", json_string);
                        Logger.d(TAG + "Vendor", Prefs.getString("VendorJsonData", ""));
                    } else {
                        Prefs.putString("ItemJsonData", json_string);
                        Logger.d(TAG + "Item", Prefs.getString("ItemJsonData", ""));
                    }
                    mListener.onTrendingDataFetch(json_string);
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                Logger.d(TAG + "response", response);
                // no body, e.g. when there is no connection
                if (response == null) {
                    mListener.onTrendingDataFailed("");
                    return;
                }
                // A body that is not JSON, or that has no Message key, is reported as an empty
                // message.
                try {
                    JSONObject defaultData = new JSONObject(response);
                    mListener.onTrendingDataFailed(defaultData.getString("Message"));
                } catch (JSONException e) {
                    mListener.onTrendingDataFailed("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                mListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}

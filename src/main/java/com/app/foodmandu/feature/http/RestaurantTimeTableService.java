/*
 * Loads a vendor's weekly opening hours and turns each returned day into a TimeTable marked with
 * whether it is today. The list goes to restaurantTimeTableListener, or null when nothing was
 * parsed. Errors are not sent to the listener; instead, the failure path shows a network or error
 * dialog on the stored context. restaurantTimeTableListener must be set before a response arrives,
 * for both the success and outage paths.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.TimeTable;
import com.app.foodmandu.model.listener.RestaurantTimeTableListener;
import com.app.foodmandu.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantTimeTableService {
    public RestaurantTimeTableListener restaurantTimeTableListener;
    private Context context;
    /**
     * Replaced with a new empty list at the start of every getHttpTimeTable call, before the
     * request is sent.
     */
    private List<TimeTable> timeTableList;

    public RestaurantTimeTableService(Context context) {
        this.context = context;
    }

    public void getHttpTimeTable(String vendorId) {
        timeTableList = new ArrayList<>();
        // A null vendor id sends no request and produces no callback at all.
        if (vendorId != null) {
            // The vendor id is concatenated into the query string as it is, with no params object.
            FoodManduRestClient.get("Vendor/GetVendorTiming?vendorID=" + vendorId, new AsyncHttpResponseHandler() {
                @Override
                public void onServiceUnavailable(String responseBody) {
                    restaurantTimeTableListener.onServiceUnavailable(responseBody);
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        JSONArray jsonObject = new JSONArray(response);
                        int dataLength = jsonObject.length();
                        JSONObject object;
                        if (dataLength > 0) {
                            for (int i = 0; i < dataLength; i++) {
                                object = jsonObject.getJSONObject(i);
                                String day = object.getString("Day");
                                int dayOfWeek = object.getInt("DayOfWeek");
                                String opentingTime = object.getString("OpeningTime");
                                String closingTime = object.getString("ClosingTime");
                                boolean isClosed = object.getBoolean("IsVendorClosed");

                                Calendar calendar = Calendar.getInstance();
                                // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. A
                                // row is marked as today only when the server's DayOfWeek uses the
                                // same numbering; for example, a device on a Wednesday gives 4 and
                                // matches only DayOfWeek 4.
                                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

                                boolean isTodaysDay = false;
                                if (currentDay == dayOfWeek)
                                    isTodaysDay = true;

                                timeTableList.add(new TimeTable(day, dayOfWeek, opentingTime, closingTime, isTodaysDay, isClosed));
                            }

                        }

                    } catch (JSONException e) {
                        // A parse error stops the loop but keeps the days already added, so a
                        // partial list can still be delivered below.
                        e.printStackTrace();
                    }

                    // An empty list, from an empty array or a parse error on the first row, is
                    // reported as null rather than as an empty list.
                    if (timeTableList != null && timeTableList.size() > 0) {
                        restaurantTimeTableListener.setTimeTableList(timeTableList);
                    } else {
                        restaurantTimeTableListener.setTimeTableList(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseBody, Throwable error) {

                    // A null body means no connection and shows the shared network error message
                    // on the context.
                    if (responseBody == null) {
                        Util.networkErrorMessage(context);
                    } else {
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            // MessageDetail takes priority over Message. A JSON body with neither
                            // key, or a body that is not JSON, is shown raw.
                            if (json.has("MessageDetail")) {
                                Util.errorsDialog(context, json.getString("MessageDetail"));
                            } else if (json.has("Message")) {
                                Util.errorsDialog(context, json.getString("Message"));
                            } else {
                                Util.errorsDialog(context, responseBody);
                            }
                        } catch (JSONException e) {
                            Util.errorsDialog(context, responseBody);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

}

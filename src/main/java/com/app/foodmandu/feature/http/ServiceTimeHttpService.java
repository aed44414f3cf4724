/*
 * Fetches the available delivery date and time slots for a vendor and maps the JSON body onto a
 * DeliveryDateTime with Gson. The result goes to the listener passed in, and error messages go to
 * that listener's onFailure. isServiceRunning reports whether a request is in flight, and onFinish
 * dismisses the shared progress dialog.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.feature.shared.repository.CheckOutRepository;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.deliveryDateTime.DeliveryDateTime;
import com.app.foodmandu.model.listener.ServiceTimeListener;
import com.app.foodmandu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTimeHttpService {


    private final Context context;
    /**
     * Read through isServiceRunning. It is true from the start of getDeliveryDateTime until that
     * call's success or failure callback runs.
     */
    private boolean isServiceRunning = false;

    private CheckOutRepository checkOutRepository = new CheckOutRepository();

    public ServiceTimeHttpService(Context context) {

        this.context = context;
    }

    public void getDeliveryDateTime(String vendorId, final ServiceTimeListener mServiceTimeListener) {
        final RequestParams params = new RequestParams();
        params.put("vendorId", vendorId);
        isServiceRunning = true;
        FoodManduRestClient.get("checkout/datetimeslots", params, new AsyncHttpResponseHandler() {
            @Override
            public void onServiceUnavailable(String responseBody) {
                mServiceTimeListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                isServiceRunning = false;
                String response = new String(responseBody);
                // The TypeToken gives Gson the target type; for a plain class this works the same
                // as passing DeliveryDateTime.class.
                Type DateTimeType = new TypeToken<DeliveryDateTime>() {
                }.getType();
                Gson gson = new Gson();
                DeliveryDateTime deliveryDateTime = gson.fromJson(response, DateTimeType);
                mServiceTimeListener.setServiceTimeData(deliveryDateTime);
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                isServiceRunning = false;
                // A null body is reported as no connection, using the localized no-connection
                // text.
                if (responseBody == null) {
                    mServiceTimeListener.onFailure(context.getString(R.string.errorNoConnection));
                } else {
                    try {
                        // The server's Message field is preferred. Any body that is not a JSON
                        // object with that key is passed on raw.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        mServiceTimeListener.onFailure(jsonObject.getString("Message"));
                    } catch (JSONException e) {
                        mServiceTimeListener.onFailure(responseBody);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The shared progress dialog is dismissed in the handler's finish callback rather
                // than in each outcome path.
                Util.dismissProgressDialog();
            }
        });

    }

    public boolean isServiceRunning() {
        return isServiceRunning;
    }
}

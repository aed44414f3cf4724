/*
 * Loads the payment methods offered at checkout, maps each JSON entry to a PaymentObj, and reports
 * the list or an error through PaymentInformationListener. A flag lets callers check whether a
 * request is still in flight.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.checkout.PaymentObj;
import com.app.foodmandu.util.Util;

import java.util.ArrayList;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentInfoService {

    /**
     * Set true when the request starts and cleared in onSuccess and onFailure.
     */
    private boolean isServiceRunning = false;

    public void getPaymentChannels(final PaymentInformationListener paymentInformationListener) {
        isServiceRunning = true;
        FoodManduRestClient.get("checkout/GetPaymentMethods?Platform=android&AppVersion=3.6.8", new com.app.foodmandu.apiInterface.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                isServiceRunning = false;
                String OrderRes = new String(response);
                try {
                    JSONArray jsonArray = new JSONArray(OrderRes);
                    ArrayList<PaymentObj> list = new ArrayList<PaymentObj>();

                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);

                        // Missing fields take defaults: an Id of -1, an empty Name, and 0 for
                        // SerialNumber.
                        PaymentObj obj = new PaymentObj(jsonObject.optInt("Id", -1), jsonObject.optString("Name", ""));
                        obj.setActive(jsonObject.optBoolean("Active"));
                        obj.setTestOnly(jsonObject.optBoolean("TestOnly"));
                        obj.setCode(jsonObject.optString("Code", ""));
                        obj.setPaymentMode(jsonObject.optString("PaymentMode", ""));
                        obj.setSerial(jsonObject.optInt("SerialNumber"));
                        obj.setIcon(jsonObject.optString("Icon"));
                        obj.setDescription(jsonObject.optString("Description"));
                        obj.setPromoText(jsonObject.optString("PromoText"));
                        obj.setDefault(jsonObject.optBoolean("Default", false));

                        list.add(obj);
                    }
                    paymentInformationListener.onGatewayReceived(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported as a failure with the real status
                    // code and an empty message.
                    paymentInformationListener.onGatewayFailure(statusCode, "");
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable error) {
                isServiceRunning = false;
                // The raw response body goes through as the message, and it may be null.
                paymentInformationListener.onGatewayFailure(statusCode, response);
            }

            @Override
            public void onServiceUnavailable(String message) {
                paymentInformationListener.onServiceUnavailable(message);
            }

            @Override
            public void onFinish() {
                // Closes a dialog this class never opens, so the caller is expected to show it
                // before calling getPaymentChannels.
                Util.dismissProgressDialog();
            }
        });
    }

    public boolean isServiceRunning() {
        return isServiceRunning;
    }

    public interface PaymentInformationListener {
        void onGatewayFailure(int statusCode, String message);

        void onGatewayReceived(ArrayList<PaymentObj> paymentObjs);

        void onServiceUnavailable(String message);
    }
}

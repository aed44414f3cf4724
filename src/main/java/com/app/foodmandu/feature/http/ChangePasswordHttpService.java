/*
 * Sends a password change request with the new password used as both the new and the confirmation
 * value. Every outcome except an unexpected exception reaches the listener as a single call
 * carrying a message and the HTTP status code.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.listener.ChangePasswordListener;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordHttpService {

    /**
     * Only read to get the no-connection text when a failure arrives without a body.
     */
    private final Context context;

    public ChangePasswordHttpService(Context context) {
        this.context = context;
    }

    public void changePassword(String oldPassword, String password,
                               final ChangePasswordListener listener) {
        RequestParams params = new RequestParams();
        params.put("OldPassword", oldPassword);
        // The confirmation is always the new password, so the two sent values always match.
        params.put("Newpassword", password);
        params.put("ConfirmPassword", password);

        FoodManduRestClient.post("user/ChangePassword", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                String strResponse = new String(response);

                JSONObject jObj;
                try {
                    jObj = new JSONObject(strResponse);
                    String msgType = jObj.getString("MsgType");
                    String msgText = jObj.getString("MsgText");

                    // Both branches pass MsgText on, so the listener must tell success from error
                    // by the text and status code, not by MsgType.
                    if (msgType.equalsIgnoreCase("SUCCESS")) {
                        listener.setChangePasswordStatus(msgText, statusCode);
                    } else {
                        listener.setChangePasswordStatus(msgText, statusCode);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks MsgType or MsgText, is passed on raw.
                    listener.setChangePasswordStatus(strResponse, statusCode);
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other exception, including one thrown by the listener, is only printed,
                    // and no status reaches the listener.
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceUnavailable(String responseString) {
                listener.onServiceUnavailable(responseString);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                JSONObject jObj;
                String errorMessage;
                // No body is treated as no connection: the listener gets the localized text and
                // the method stops.
                if (response == null) {
                    errorMessage = context.getString(R.string.errorNoConnection);
                    listener.setChangePasswordStatus(errorMessage, statusCode);
                    return;
                }
                try {
                    jObj = new JSONObject(response);
                    errorMessage = jObj.getString("Message");
                    // Otherwise the listener gets the server's Message, or the raw body when the
                    // body is not JSON or has no Message.
                    listener.setChangePasswordStatus(errorMessage, statusCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.setChangePasswordStatus(response, statusCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Requests a token from the "token" endpoint through FoodManduRestClient.postLogin. It uses the
 * password grant when no refresh token is held and the refresh_token grant otherwise. The
 * setRefreshToken and listener overloads only store a token or listener, then call the no-argument
 * doGuestLoginAndRefreshToken, so a listener must already be held when a response arrives. On
 * success the parsed credentials replace the stored UserCredentials rows and the access token and
 * token type go to Util; on failure or outage the listener gets the status. The static
 * FoodManduRestClient.tokenreqRunning flag stays raised while a request is in flight.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.model.listener.GuestLoginHttpListener;
import com.app.foodmandu.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to perform guest login and refresh the token.
 */

public class GuestLoginHttpService {

    /**
     * Every response path calls this without a null check, so it must be set before
     * doGuestLoginAndRefreshToken runs.
     */
    public GuestLoginHttpListener mGuestLoginHttpListener;
    /**
     * Null or empty selects the password grant; any other value is sent as refresh_token.
     */
    private String refreshToken;
    /**
     * Set only by setLogoutEvent; it supplies the sign-out dialog text and, in onFailure, the
     * no-connection message.
     */
    private Context context;
    private boolean isLogoutAction = false;

    /**
     * Flips isLogoutAction instead of setting it, so a second call turns the sign-out progress
     * dialog off again.
     */
    public void setLogoutEvent(Context context) {
        this.isLogoutAction = !isLogoutAction;
        this.context = context;
    }

    /**
     * Starts the request at once with whatever listener is already held.
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        doGuestLoginAndRefreshToken();
    }

    public void setRefreshToken(String refreshToken, GuestLoginHttpListener guestLoginHttpListener) {
        this.mGuestLoginHttpListener = guestLoginHttpListener;
        this.refreshToken = refreshToken;
        doGuestLoginAndRefreshToken();
    }

    public void doGuestLoginAndRefreshToken(GuestLoginHttpListener guestLoginHttpListener) {
        this.mGuestLoginHttpListener = guestLoginHttpListener;
        doGuestLoginAndRefreshToken();
    }

    public void doGuestLoginAndRefreshToken() {
        RequestParams params = new RequestParams();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");

        // Example: refreshToken "" sends grant_type=password only, while refreshToken "abc" sends
        // refresh_token=abc with grant_type=refresh_token.
        if (refreshToken == null || refreshToken.isEmpty()) {
            params.put("grant_type", "password");
        } else {
            params.put("refresh_token", refreshToken);
            params.put("grant_type", "refresh_token");
        }

        // context must have been given through setLogoutEvent here, since the dialog text is read
        // from it.
        if (isLogoutAction)
            Util.showProgressDialog(context.getString(R.string.txtSigningOut), context);

        // Marks a token request as in flight. onSuccess, onFailure and onServiceUnavailable clear it.
        FoodManduRestClient.tokenreqRunning = true;

        FoodManduRestClient.postLogin("token", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response) {
                FoodManduRestClient.tokenreqRunning = false;
                try {
                    String responseString = new String(response);
                    JSONObject jsonObjectCredentials = new JSONObject(responseString);

                    // Old rows are removed before any field is read, so a response missing a key
                    // below leaves no stored credentials; the JSONException is only printed and
                    // the listener is not called.
                    deletePreviousCredentials();
                    String accessToken = jsonObjectCredentials.getString("access_token");
                    String tokenType = jsonObjectCredentials.getString("token_type");
                    int expireTime = jsonObjectCredentials.getInt("expires_in");
                    // This local shadows the field, so the new refresh token is kept only in the
                    // saved UserCredentials and the field keeps the value given to
                    // setRefreshToken.
                    String refreshToken = jsonObjectCredentials.getString("refresh_token");
                    String userName = jsonObjectCredentials.getString("userName");
                    String fullName = jsonObjectCredentials.getString("as:full_name");

                    // Issue time comes from the device clock; the English locale keeps the day and
                    // month abbreviations fixed whatever the device language.
                    SimpleDateFormat sdf =
                            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    String issuedDate = sdf.format(Calendar.getInstance().getTime());

                    // Expiry is stored as the server's .expires text, not computed from
                    // expires_in.
                    String expiresDate = jsonObjectCredentials.getString(".expires");
                    Util.setAccessToken(accessToken);
                    Util.setTokenType(tokenType);
                    Util.setGuestLoginStatus(true);

                    UserCredentials userCredentials = new UserCredentials(accessToken, tokenType, expireTime,
                            refreshToken, userName, fullName, issuedDate, expiresDate);
                    // Clears stored credentials once more just before the new record is saved.
                    UserCredentials.deleteAll();
                    userCredentials.save();

                    mGuestLoginHttpListener.setGuestLoginStatus(statusCode, "");
                    if (isLogoutAction)
                        Util.dismissProgressDialog();
                } catch (JSONException e) {
                    if (isLogoutAction)
                        Util.dismissProgressDialog();
                    e.printStackTrace();
                }
                // Runs whether or not parsing failed; onFinish also dismisses the dialog without
                // checking isLogoutAction.
                if (isLogoutAction)
                    Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                FoodManduRestClient.tokenreqRunning = false;
                // A null errorResponse is treated as no connection: the listener gets the
                // errorNoConnection text, or null when no context was set.
                if (errorResponse != null) {
                    Logger.d("ErrorResponse: ", errorResponse);
                    try {
                        JSONObject errorObj = new JSONObject(errorResponse);
                        String errorMessage;
                        // Example: {"error":"invalid_grant"} yields invalid_grant,
                        // {"Message":"Down"} yields Down, another JSON object yields the raw body,
                        // and a non-JSON body reaches the catch and is passed raw too.
                        if (errorObj.has("error"))
                            errorMessage = errorObj.getString("error");
                        else if (errorObj.has("Message"))
                            errorMessage = errorObj.getString("Message");
                        else
                            errorMessage = errorResponse;

                        mGuestLoginHttpListener.setGuestLoginStatus(statusCode, errorMessage);
                    } catch (JSONException e) {
                        mGuestLoginHttpListener.setGuestLoginStatus(statusCode, errorResponse);
                        e.printStackTrace();
                    }
                } else
                    mGuestLoginHttpListener.setGuestLoginStatus(statusCode, context != null
                            ? context.getString(R.string.errorNoConnection) : null);
                if (isLogoutAction)
                    Util.dismissProgressDialog();
            }

            @Override
            public void onServiceUnavailable(String response) {
                // Unlike the other paths, this one touches no dialog; the listener gets the raw
                // response.
                FoodManduRestClient.tokenreqRunning = false;
                mGuestLoginHttpListener.onServiceUnavailable(response);
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }
        });
    }

    /**
     * Deletes stored rows one at a time and skips null entries; a null or empty list does nothing.
     */
    private void deletePreviousCredentials() {
        List<UserCredentials> userCredentialses = UserCredentials.getAll();
        if (userCredentialses != null && userCredentialses.size() > 0) {
            for (UserCredentials userCredentials : userCredentialses) {
                if (userCredentials != null)
                    userCredentials.delete();
            }
        }
    }
}

/*
 * Exchanges a social provider token, sent as Google or Facebook, for the app's own access token by
 * posting the user's identity fields to the external-login endpoint. Both methods build the same
 * request, record the provider in mSocialLoginType and raise the shared static tokenreqRunning
 * flag before posting. The response handler lowers that flag, stores the returned token through
 * Util on success, and reports the outcome to mSocialLoginHttpListener with the recorded provider.
 * The callbacks use the listener without a null check, so it must be assigned before either method
 * is called.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.SocialLoginType;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.SocialLogin;
import com.app.foodmandu.model.listener.SocialLoginHttpListener;
import com.app.foodmandu.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginService {

    private static final String TAG = SocialLoginService.class.getSimpleName();
    /**
     * Public so the caller can attach it directly; it receives the login results and
     * service-unavailable notices from both methods.
     */
    public SocialLoginHttpListener mSocialLoginHttpListener;
    /**
     * Provider of the request in flight: it is written before posting and read later by the
     * callbacks, so overlapping calls on one instance report whichever provider was set last.
     */
    private SocialLoginType mSocialLoginType;

    /**
     * A null socialLogin only dismisses the shared progress dialog and returns, so no request is
     * made and the listener is not called.
     */
    public void postSocialToken(SocialLogin socialLogin, boolean socialLoginStatus) {
        if (socialLogin == null) {
            Util.dismissProgressDialog();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("UserName", socialLogin.getUserName());
        params.put("Email", socialLogin.getEmail());
        params.put("FullName", socialLogin.getFullName());
        params.put("Platform", "Android");
        // Only FACEBOOK switches the provider; GOOGLE or any other login type is sent as "Google"
        // and recorded as GOOGLE.
        String provider = "Google";

        mSocialLoginType = SocialLoginType.GOOGLE;
        if (socialLogin.getSocialLoginType() == SocialLoginType.FACEBOOK) {
            provider = "Facebook";
            mSocialLoginType = SocialLoginType.FACEBOOK;
        }
        params.put("Provider", provider);
        params.put("ExternalAccessToken", socialLogin.getToken());
        // TestMode is always sent as the string "false", not a boolean.
        params.put("TestMode", "false");

        // Raised before the post so other code reading this static flag can see a token request is
        // running; onSuccess and onFailure lower it.
        FoodManduRestClient.tokenreqRunning = true;
        // The trailing socialLoginStatus argument is handed to the client unchanged.
        FoodManduRestClient.postSocialLogin("Account/ObtainLocalAccessTokenForExternalLogin", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                FoodManduRestClient.tokenreqRunning = false;
                try {
                    // The body is decoded with the platform default charset.
                    String token_json = new String(responseBody);
                    Logger.d(TAG, "social login success");
                    JSONObject json_results = new JSONObject(token_json);
                    String access_token = json_results.getString("access_token");
                    String token_type = json_results.getString("token_type");
                    // An expires_in of 0 counts as a failed login and stores nothing. A missing
                    // access_token, token_type or expires_in key throws before this point and ends
                    // in the catch.
                    if (json_results.getDouble("expires_in") == 0) {
                        mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);
                    } else {
                        // The raw expires_in number is stored as is, not turned into a date.
                        // issueDate is the device's local time at the moment of this response,
                        // formatted month/day/year with a 24-hour clock.
                        double expires_date = json_results.getDouble("expires_in");
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
                        Date today = Calendar.getInstance().getTime();
                        String issueDate = dateFormatter.format(today);
                        // An empty access_token skips every Util write, yet the listener below
                        // still receives true.
                        if (!access_token.isEmpty()) {
                            Util.setIssueDate(issueDate);
                            Util.setAccessToken(access_token);
                            Util.setTokenType(token_type);
                            Util.setTokenExpireDate(expires_date);
                            Util.setLoginStatus(true);
                        }
                        mSocialLoginHttpListener.setSocialLoginStatus(true, mSocialLoginType);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key reports false with the recorded provider.
                    e.printStackTrace();
                    mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);
                }
            }

            @Override
            public void onFailure(int errorCode, String responseBody, Throwable error) {
                // With a null body only the flag is lowered and the listener receives no result.
                FoodManduRestClient.tokenreqRunning = false;
                if (responseBody != null)
                    mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);

            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                // The body is forwarded unchanged to the listener's own unavailable handler.
                mSocialLoginHttpListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        }, socialLoginStatus);
    }

    /**
     * Builds the same request as postSocialToken and handles the reply the same way. It always
     * passes false as the client's final argument, and it has no null branch for socialLogin.
     */
    public void refreshSocialToken(SocialLogin socialLogin) {
        RequestParams params = new RequestParams();
        params.put("UserName", socialLogin.getUserName());
        params.put("Email", socialLogin.getEmail());
        params.put("FullName", socialLogin.getFullName());
        params.put("Platform", "Android");
        String provider = "Google";

        mSocialLoginType = SocialLoginType.GOOGLE;
        if (socialLogin.getSocialLoginType() == SocialLoginType.FACEBOOK) {
            provider = "Facebook";
            mSocialLoginType = SocialLoginType.FACEBOOK;
        }
        params.put("Provider", provider);
        params.put("ExternalAccessToken", socialLogin.getToken());
        params.put("TestMode", "false");

        FoodManduRestClient.tokenreqRunning = true;
        // Same endpoint and parameters as postSocialToken; the reply is handled by an identical
        // handler.
        FoodManduRestClient.postSocialLogin("Account/ObtainLocalAccessTokenForExternalLogin",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                        FoodManduRestClient.tokenreqRunning = false;
                        try {
                            String token_json = new String(responseBody);
                            Logger.d(TAG, "social login success");
                            JSONObject json_results = new JSONObject(token_json);
                            String access_token = json_results.getString("access_token");
                            String token_type = json_results.getString("token_type");
                            // As in postSocialToken, an expires_in of 0 is reported as a failure
                            // and nothing is stored.
                            if (json_results.getDouble("expires_in") == 0) {
                                mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);
                            } else {


                                double expires_date = json_results.getDouble("expires_in");
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
                                Date today = Calendar.getInstance().getTime();
                                String issueDate = dateFormatter.format(today);
                                // An empty token leaves the stored values untouched, but success
                                // is still reported.
                                if (!access_token.isEmpty()) {
                                    Util.setIssueDate(issueDate);
                                    Util.setAccessToken(access_token);
                                    Util.setTokenType(token_type);
                                    Util.setTokenExpireDate(expires_date);
                                    Util.setLoginStatus(true);
                                }
                                mSocialLoginHttpListener.setSocialLoginStatus(true, mSocialLoginType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String responseBody, Throwable error) {
                        // A null body clears the flag without notifying the listener.
                        FoodManduRestClient.tokenreqRunning = false;
                        if (responseBody != null)
                            mSocialLoginHttpListener.setSocialLoginStatus(false, mSocialLoginType);
                    }

                    @Override
                    public void onServiceUnavailable(String responseBody) {
                        mSocialLoginHttpListener.onServiceUnavailable(responseBody);
                    }

                    @Override
                    public void onFinish() {

                    }
                }, false);

    }
}

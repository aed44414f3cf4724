/*
 * Wraps the profile and address endpoints: fetching the full profile, deleting an address, and
 * adding or updating one. The profile fetch runs only when Util reports a logged-in user; it
 * replaces the stored UserInfo with the server copy and, on failure, passes the first stored
 * UserInfo if there is one. Address calls report a status code and a message, which is the
 * server's Message field, the raw body, or a no-connection string. The profile fetch and the
 * add/update both dismiss the shared progress dialog in onFinish.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.Util;

import java.util.ArrayList;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileHttpService {

    /**
     * Without a login no request is made, and the listener receives a null profile, status -1 and
     * "nologin".
     */
    public static void getUserProfileDetails(final UserProfileListener.UserProfileGetListener profileListener, final Context context) {
        if (Util.getLoginStatus()) {
            FoodManduRestClient.get("user/FullProfile", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {

                    try {
                        String json_string = new String(responseBody);
                        JSONObject profile_details = new JSONObject(json_string);
                        JSONArray userAddressJSONArray;
                        // UserInfo.deleteAll runs before any field is read, so if parsing throws
                        // below, saveAll is never reached.
                        UserInfo.deleteAll();
                        UserInfo userInfo = new UserInfo();
                        // getInt, getString and getBoolean throw on a missing key, which ends in
                        // the catch below.
                        userInfo.setUserId(profile_details.getInt("UserId"));
                        userInfo.setUserName(profile_details.getString("UserName"));
                        userInfo.setFirstName(profile_details.getString("FirstName"));
                        userInfo.setLastName(profile_details.getString("LastName"));
                        userInfo.setFullName(profile_details.getString("FullName"));
                        userInfo.setEmail(profile_details.getString("Email"));
                        userInfo.setPhoneNumber(profile_details.getString("PhoneNumber"));
                        userInfo.setOrderHistoryCount(profile_details.getInt("OrderHistoryCount"));
                        userInfo.setTotalLoyaltyPoints(profile_details.getInt("TotalLoyaltyPoints"));
                        userInfo.setRedeemableLoyaltyPoints(profile_details.getInt("RedeemableLoyaltyPoints"));
                        userAddressJSONArray = profile_details.getJSONArray("Addresses");
                        ArrayList<UserAddress> userAddresses = new ArrayList<>();
                        // Most address fields use get* and must be present. The last three use
                        // opt*, so a missing serving-restaurant field becomes "" or 0 instead of
                        // failing.
                        for (int index = 0; index < userAddressJSONArray.length(); index++) {
                            JSONObject addressDataObj = (JSONObject) userAddressJSONArray.get(index);
                            UserAddress userAddress = new UserAddress(addressDataObj.getInt("Id"),
                                    addressDataObj.getInt("UserId"),
                                    addressDataObj.getString("FirstName"),
                                    addressDataObj.getString("LastName"),
                                    addressDataObj.getString("FullName"),
                                    addressDataObj.getString("Email"),
                                    addressDataObj.getString("Organization"),
                                    addressDataObj.getString("Address1"),
                                    addressDataObj.getString("Address2"),
                                    addressDataObj.getString("Phone1"),
                                    addressDataObj.getString("Phone2"),
                                    addressDataObj.getString("LocationLat"),
                                    addressDataObj.getString("LocationLng"),
                                    addressDataObj.getString("AddressLabel"),
                                    addressDataObj.getBoolean("IsDefault"),
                                    addressDataObj.optString("ServingRestaurantText"),
                                    addressDataObj.optString("ServingRestaurantTextColor"),
                                    addressDataObj.optInt("ServingRestaurantCount"));
                            userAddresses.add(userAddress);
                        }

                        userInfo.setUserAddresses(userAddresses);
                        userInfo.saveAll();

                        // Success always comes with an empty message string.
                        profileListener.onGetUserProfile(userInfo, statusCode, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseBody, Throwable error) {
                    String errorMsg = "";
                    // The stored profiles are read up front so each branch below can fall back to
                    // the first one.
                    ArrayList<UserInfo> userInfos = (ArrayList<UserInfo>) UserInfo.getAll();
                    if (responseBody != null) {
                        String err_body = responseBody;
                        try {
                            JSONObject jsonObject = new JSONObject(err_body);
                            errorMsg = jsonObject.getString("Message");
                            // With a JSON body, the first stored profile (or null) is paired with
                            // the server's Message. A body that is not JSON gives a null profile
                            // and the raw text.
                            if (userInfos != null && userInfos.size() > 0) {
                                profileListener.onGetUserProfile(userInfos.get(0), statusCode, errorMsg);
                            } else
                                profileListener.onGetUserProfile(null, statusCode, errorMsg);
                        } catch (JSONException e) {
                            profileListener.onGetUserProfile(null, statusCode, err_body);
                            e.printStackTrace();
                        }
                    } else {
                        // With no body, the first stored profile (or null) is paired with the
                        // no-connection string.
                        if (userInfos != null && userInfos.size() > 0)
                            profileListener.onGetUserProfile(userInfos.get(0), statusCode, context.getString(R.string.errorNoConnection));
                        else
                            profileListener.onGetUserProfile(null, statusCode, context.getString(R.string.errorNoConnection));
                    }
                }

                @Override
                public void onServiceUnavailable(String responseBody) {
                    profileListener.onServiceUnavailable(responseBody);
                }

                @Override
                public void onFinish() {
                    Util.dismissProgressDialog();
                }
            });
        } else {
            profileListener.onGetUserProfile(null, -1, "nologin");
        }
    }


    /**
     * Sends the id as the AddressId parameter of a DELETE request; success passes on the raw body
     * text, not a parsed message.
     */
    public static void deleteUserAddress(final String addressId, final Context context,
                                         final UserProfileListener.UserAddressDeleteListener addressDeleteListener) {
        RequestParams params = new RequestParams();
        params.put("AddressId", addressId);

        FoodManduRestClient.delete("Address", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {
                String json_string = new String(responseBody);
                addressDeleteListener.onAddressDelete(statusCode, json_string);
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                String errorMsg = "";
                // Error text follows the same order as the profile fetch: the Message field, then
                // the raw body, then the no-connection string.
                if (responseBody != null) {
                    String err_body = responseBody;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(err_body);
                        errorMsg = jsonObject.getString("Message");
                        addressDeleteListener.onAddressDelete(statusCode, errorMsg);
                    } catch (JSONException e) {
                        addressDeleteListener.onAddressDelete(statusCode, err_body);
                        e.printStackTrace();
                    }
                } else {
                    addressDeleteListener.onAddressDelete(statusCode, context.getString(R.string.errorNoConnection));
                }
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                addressDeleteListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static void addOrUpdateUserAddress(final UserAddress userAddress, final Context context,
                                              final UserProfileListener.UserAddressAddOrUpdateListener addOrUpdateListener) {
        // The JSON body is built from the address by makeUserAddressJson, which maps Id and
        // AddressLabel from getAddressId and getAddressTitle.
        RequestParams params = makeUserAddressJson(userAddress);
        FoodManduRestClient.postJson("Address", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    // A successful response still counts only when MsgType equals SUCCESS,
                    // ignoring case. ReturnId, or "" if absent, goes to the listener:
                    // {"MsgType":"success","ReturnId":"42"} reports success with "42".
                    String MsgType = jo.optString("MsgType");
                    jo.optString("MsgText");
                    String ReturnId = jo.optString("ReturnId");
                    if (MsgType.equalsIgnoreCase("SUCCESS")) {
                        addOrUpdateListener.onAddorUpdateUserAddress(statusCode, new String(responseBody), ReturnId);
                    } else {
                        // Any other MsgType is routed through this handler's own onFailure, so the
                        // listener receives the error shape with an empty id, e.g. the body's
                        // Message text.
                        this.onFailure(statusCode, new String(responseBody), new Throwable());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON also goes to onFailure, which cannot parse it either
                    // and reports the raw text.
                    this.onFailure(statusCode, new String(responseBody), new Throwable());
                }
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }

            // The id argument is always "" on this path.
            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                String errorMsg = "";
                if (responseBody != null) {
                    String err_body = responseBody;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(err_body);
                        errorMsg = jsonObject.getString("Message");
                        addOrUpdateListener.onAddorUpdateUserAddress(statusCode, errorMsg, "");
                    } catch (JSONException e) {
                        addOrUpdateListener.onAddorUpdateUserAddress(statusCode, err_body, "");
                        e.printStackTrace();
                    }
                } else {
                    addOrUpdateListener.onAddorUpdateUserAddress(statusCode, context.getString(R.string.errorNoConnection), "");
                }
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                addOrUpdateListener.onServiceUnavailable(responseBody);
            }
        });
    }

    /**
     * Maps the UserAddress getters onto the server's field names, and the result is handed to
     * postJson. Id and UserId are sent even for a new address.
     */
    private static RequestParams makeUserAddressJson(UserAddress userAddress) {
        RequestParams params = new RequestParams();
        params.put("Id", userAddress.getAddressId());
        params.put("UserId", userAddress.getUserId());
        params.put("FirstName", userAddress.getFirstName());
        params.put("LastName", userAddress.getLastName());
        params.put("FullName", userAddress.getFullName());
        params.put("Email", userAddress.getEmail());
        params.put("Organization", userAddress.getOrganization());
        params.put("Address1", userAddress.getAddress1());
        params.put("Address2", userAddress.getAddress2());
        params.put("Phone1", userAddress.getPhone1());
        params.put("Phone2", userAddress.getPhone2());
        params.put("LocationLat", userAddress.getLocationLat());
        params.put("LocationLng", userAddress.getLocationLng());
        params.put("AddressLabel", userAddress.getAddressTitle());
        params.put("IsDefault", userAddress.isDefault());

        return params;
    }

}

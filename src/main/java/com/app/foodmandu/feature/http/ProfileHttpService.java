/*
 * Sends a profile update to the server and reports the outcome through mProfileUpdateListener.
 * Callers must assign that listener before the response arrives, because every callback path calls
 * it. updateProfileDetail posts the name and phone fields. The anonymous handler turns success
 * bodies, error bodies and service outages into a status code, a success flag and a message.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Profile;
import com.app.foodmandu.model.listener.ProfileUpdateListener;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHttpService {
	private static final String TAG = ProfileHttpService.class.getSimpleName();
	public ProfileUpdateListener mProfileUpdateListener;
	private final Context context;

	public ProfileHttpService(Context context) {
		this.context = context;
	}

	public void updateProfileDetail(Profile profile, String fname, String lName) {
		final RequestParams params = new RequestParams();
		// Full name and phone come from the Profile, while first and last names come from the
		// arguments, so both name forms are sent together.
		params.put("FullName", profile.getFullName());
		params.put("PhoneNumber", profile.getPhoneNumber());
		params.put("Firstname", fname);
		params.put("Lastname", lName);

		FoodManduRestClient.post("user/UpdateProfile", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, Headers headers, byte[] responseBody) {
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing MsgType becomes the empty string, which fails the SUCCESS check
					// and is reported as a failure.
					String status = (jsonObject.has("MsgType") ? jsonObject.getString("MsgType") : "");
					if (status.equalsIgnoreCase("SUCCESS")) {
						// If MsgType is SUCCESS but MsgText is absent, getString throws. The
						// update is then reported as failed, with the raw body as the message.
						mProfileUpdateListener.setProfileUpdateStatus(statusCode, true, jsonObject.getString("MsgText"));
					} else {
						mProfileUpdateListener.setProfileUpdateStatus(statusCode, false, jsonObject.getString("MsgText"));
					}
				} catch (JSONException e) {
					mProfileUpdateListener.setProfileUpdateStatus(statusCode, false, response);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(final int statusCode, String responseBody, Throwable error) {
				// A null body is treated as no connection and reported with the localized
				// no-connection text.
				if (responseBody != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						mProfileUpdateListener.setProfileUpdateStatus(statusCode, false, jsonObject.getString("Message"));
					} catch (JSONException e) {
						mProfileUpdateListener.setProfileUpdateStatus(statusCode, false, responseBody);
						e.printStackTrace();
					}
				} else {
					mProfileUpdateListener.setProfileUpdateStatus(statusCode, false, context.getString(R.string.errorNoConnection));
				}
			}

			@Override
			public void onServiceUnavailable(String responseBody) {
				mProfileUpdateListener.onServiceUnavailable(responseBody);
			}

			@Override
			public void onFinish() {
			}
		});
	}


}

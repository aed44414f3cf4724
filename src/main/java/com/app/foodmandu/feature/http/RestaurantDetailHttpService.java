/*
 * Fetches one vendor's details for a vendor id and the user's coordinates. It builds a Restaurant
 * from the first element of the returned JSON array and hands it to the listener's setVendor. Each
 * error path calls setVendor with a null vendor, the status code and a message taken from the
 * server's Message field, the raw body or a fixed text. The progress wheel, when present, is shown
 * before the request and dismissed on the completion paths that check it. getHttpVenderDetails
 * returns the service itself.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener;
import com.app.foodmandu.model.restaurant.FoodRes;
import com.app.foodmandu.model.restaurant.RestaurantLayout;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantDetailHttpService {
	/**
	 * Vendor id sent as VendorId in the request.
	 */
	private String mTargetId;
	private final VendorDetailsHttpServiceListener listener;
	private LoadProgressWheel mLoadProgressWheel;
	private boolean isFromGcm;
	private String targetLocation = "";
	private double locationLat;
	private double locationLng;

	public RestaurantDetailHttpService(String targetId, String itemId, VendorDetailsHttpServiceListener listener, double locationLat, double locationLng) {
		this.isFromGcm = false;
		this.mTargetId = targetId;
		this.listener = listener;
		this.targetLocation = itemId;
		this.locationLat = locationLat;
		this.locationLng = locationLng;

	}

	/**
	 * The vendor is delivered through the listener from inside the handler, not through the return
	 * value, which is always this instance.
	 */
	public RestaurantDetailHttpService getHttpVenderDetails() {
		RequestParams params = new RequestParams();
		params.put("VendorId", mTargetId);
		params.put("LocationLat", Double.valueOf(locationLat));
		params.put("LocationLng", Double.valueOf(locationLng));

		// A one-element array lets the anonymous handler store the parsed vendor, since a captured
		// local must be effectively final.
		final Restaurant[] restaurantList = new Restaurant[1];

		if (mLoadProgressWheel != null) {
			mLoadProgressWheel.showRefreshDialog();
		}

		FoodManduRestClient.get("vendor/GetVendorDetail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, Headers headers, byte[] responseBody) {
				String response = new String(responseBody);
				// Only the exact text [] in any letter case is routed here. onFailure then gets a
				// body that is not JSON, so its parse fails and setVendor receives null with An
				// error has occured as the message.
				if (response.equalsIgnoreCase("[]")) {
					onFailure(statusCode, "An error has occured", new Throwable());
				} else {
					try {
						JSONArray jsonArray = new JSONArray(response);
						if (jsonArray.length() > 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);

							// getString, getDouble and getInt throw when a key is missing. The
							// catch then dismisses the wheel and reports a null vendor to the listener.
							String id = jsonObject.getString("Id");
							String name = jsonObject.getString("Name");
							String shortName = jsonObject.getString("ShortName");
							String address = jsonObject.getString("Address1");
							String cuisin = jsonObject.getString("Cuisine");
							String coverImageUrl = jsonObject.getString("VendorCoverImageName");
							String logoImageUrl = jsonObject.getString("VendorLogoImageName");
							String miniumamount = jsonObject.getString("MinimumOrderAmount");
							String isClosed = jsonObject.getString("IsVendorClosed");
							String closenotice = jsonObject.getString("CloseNotice");
							String hasDEal = jsonObject.getString("HasDeal");
							String dealDescription = jsonObject.getString("DealDescription");
							// These locals shadow the request coordinate fields, so the Restaurant
							// gets the vendor's own position, not the user's.
							double locationLat = jsonObject.getDouble("LocationLat");
							double locationLng = jsonObject.getDouble("LocationLng");
							String description = jsonObject.getString("Description");
							int isFavourite = jsonObject.getInt("IsFavouriteVendor");
							String openingTime = jsonObject.getString("OpeningTime");
							String closingTime = jsonObject.getString("ClosingTime");
							String maxRecurringOrderDate = jsonObject.getString("MaxRecurringOrderDate");
							String recurringOrderAvailableDays = jsonObject.getString("RecurringOrderAvailableDays");
							// Unlike the keys above, these may be absent without throwing: they
							// fall back to false, 0, the empty string or null as written.
							boolean allowAR = jsonObject.optBoolean("allowAR");
							int radiusAR = jsonObject.optInt("radiusAR");
							boolean isMultiple = jsonObject.optBoolean("multivendor", false);
							String phone1 = jsonObject.optString("PhoneNumber1", "");
							String phone2 = jsonObject.optString("PhoneNumber2", "");
							String vendorWebSite = jsonObject.optString("VendorWebSite", "");
							String vendorShareLink = jsonObject.optString("VendorShareLink", "");
							String itemAddWarning = jsonObject.optString("ItemAddWarning", null);
							String promoTitle = jsonObject.optString("PromoTitle", null);
							String promoText = jsonObject.optString("PromoText", null);
							boolean delivering = jsonObject.optBoolean("Delivering", false);
							String notDeliveryMessage = jsonObject.optString("NotDeliveryMessage", "");
							String notDeliveryMessageColor = jsonObject.optString("NotDeliveryMessageColor", "");
							boolean allowSortByCategory = jsonObject.optBoolean("AllowSortByCategory", false);

							// Layouts are not parsed here, so the Restaurant always receives an
							// empty list.
							List<RestaurantLayout> layoutList = new ArrayList<>();

							restaurantList[0] = new Restaurant(id,
									name,
									shortName,
									address,
									cuisin,
									coverImageUrl,
									logoImageUrl,
									miniumamount,
									isClosed,
									closenotice,
									hasDEal,
									dealDescription,
									locationLat,
									locationLng,
									description,
									isFavourite,
									openingTime,
									closingTime,
									0,
									maxRecurringOrderDate,
									recurringOrderAvailableDays,
									allowAR,
									radiusAR,
									isMultiple,
									phone1,
									phone2, layoutList,
									vendorWebSite,
									vendorShareLink,
									itemAddWarning,
									promoTitle,
									promoText,
									delivering,
									notDeliveryMessage,
									notDeliveryMessageColor,
									allowSortByCategory);
							if (mLoadProgressWheel != null) {
								mLoadProgressWheel.dismissRefreshDialog();
							}
							listener.setVendor(restaurantList[0], statusCode, "");
						} else {
							if (mLoadProgressWheel != null) {
								mLoadProgressWheel.dismissRefreshDialog();
							}
						}
					} catch (JSONException e) {
						// Dismissal on this path also depends on isFromGcm, which the constructor
						// sets to false.
						if (!isFromGcm && mLoadProgressWheel != null) {
							mLoadProgressWheel.dismissRefreshDialog();
						}
						listener.setVendor(null, statusCode, "An error has occured");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(final int statusCode, String responseBody, Throwable error) {
				if (mLoadProgressWheel != null) {
					mLoadProgressWheel.dismissRefreshDialog();
				}
				// A null body is read as no connection and reported with a fixed English message.
				if (responseBody == null) {
					listener.setVendor(null, statusCode, "No Connection. Please check your internet connectivity and try again");
				} else {
					try {
						// The server's Message field is preferred. A body that is not a JSON
						// object with that key is passed through as the message.
						JSONObject jsonObject = new JSONObject(responseBody);
						listener.setVendor(null, statusCode, jsonObject.getString("Message"));
					} catch (JSONException e) {
						listener.setVendor(null, statusCode, responseBody);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onServiceUnavailable(String responseBody) {
				// Outages bypass setVendor and go to the listener's own callback.
				listener.onServiceUnavailable(responseBody);
			}

			@Override
			public void onFinish() {

			}
		});
		return this;
	}


	private List<RestaurantLayout> parseLayouts(JSONArray jsonArray) {
		Type listType = new TypeToken<List<RestaurantLayout>>() {
		}.getType();
		Gson gson = new Gson();
		List<RestaurantLayout> foodResList = gson.fromJson(jsonArray.toString(), listType);
		Logger.d("layoutList", ((FoodRes) foodResList.get(0).getItems().get(0)).getName());
		return foodResList;
	}
}

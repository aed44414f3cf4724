/*
 * Runs two universal searches, one for food items and one for restaurants, each a paged GET keyed
 * by a URL-encoded keyword, and reports through the listener interfaces declared at the end. Food
 * results are deserialised straight into RestaurantSearchDTO objects with Gson. Restaurant results
 * are read only for their Id and mapped onto HomeSubCategoryDTO objects found by a local lookup.
 * On failure both report the requested page minus one, and location and sort choices come from
 * LocationPreference static state.
 */
package com.app.foodmandu.feature.http;

import android.net.Uri;

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.RestaurantSearchDTO;
import com.app.foodmandu.util.LocationPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalSearchHttpService {

    public static void getUniversalSearchFood(String keyword, final int pageNo, int pageSize, final UniversalSearchFoodListener foodListener) {
        RequestParams params = new RequestParams();
        if (LocationPreference.preferredAddress != null) {
            params.put("LocationLat", LocationPreference.pref_lat);
            params.put("LocationLng", LocationPreference.pref_lang);
        }
        // Uri.encode escapes the keyword so spaces or '&' cannot break the query string, e.g.
        // "chicken momo" becomes "chicken%20momo".
        String url = "product/SearchInMultiVendor?Keyword=" + Uri.encode(keyword)
                + "&pageno=" + pageNo + "&pagesize=" + pageSize;
        FoodManduRestClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {
                // Only a 200 status reaches the listener.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    final String json_string = new String(responseBody);
                    Gson gson = new Gson();
                    // The TypeToken supplies the generic List type, which Gson cannot take from a
                    // plain class literal.
                    List<RestaurantSearchDTO> foodResult = gson.fromJson(json_string,
                            new TypeToken<List<RestaurantSearchDTO>>() {
                            }.getType());
                    foodListener.onFoodSearchSuccess(foodResult, pageNo);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                String errorMsg = null;
                if (responseBody != null) {
                    errorMsg = new String(responseBody);
                }
                // The page is stepped back only above 1: a failed page 3 reports 2, while page 1
                // reports 1 and 0 stays 0.
                int pageNumber = pageNo > 1 ? pageNo - 1 : pageNo;
                foodListener.onFoodSearchError(errorMsg, pageNumber);
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                foodListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    public static void getUniversalSearchRestaurant(final String keyword, final int pageNo, int pageSize, final UniversalSearchRestaurantListener restaurantListener, String keywordSource) {
        RequestParams params = new RequestParams();
        if (LocationPreference.preferredAddress != null) {
            params.put("LocationLat", LocationPreference.pref_lat);
            params.put("LocationLng", LocationPreference.pref_lang);
        }

        // With no sort preference SortBy is 4. Otherwise Distance sends 0, Favourites 1, and
        // Vendors 2 when ascending or 3 when isDesc is set; any enum value not listed adds no
        // SortBy.
        if (null == LocationPreference.sortByPreference) {
            params.put("SortBy", 4);
        } else {
            switch (LocationPreference.sortByPreference) {
                case Distance:
                    params.put("SortBy", 0);
                    break;
                case Favourites:
                    params.put("SortBy", 1);
                    break;
                case Vendors:
                    if (!LocationPreference.isDesc) {
                        params.put("SortBy", 2);
                    } else {
                        params.put("SortBy", 3);
                    }
                    break;
            }
        }

        params.put("KeywordSource", keywordSource);

        String url = "vendor/getVendors1?Keyword=" + Uri.encode(keyword)
                + "&pageno=" + pageNo + "&pagesize=" + pageSize;
        // params is passed to the client here, so location, SortBy and KeywordSource travel with
        // the keyword and paging that are already in the URL.
        FoodManduRestClient.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    final String json_string = new String(responseBody);
                    List<HomeSubCategoryDTO> restaurantSearchDTO = new ArrayList<>();
                    try {
                        // Each element contributes only its Id. Ids with no local
                        // HomeSubCategoryDTO are dropped: for ids 5 and 9 with only 5 known, one
                        // result is returned.
                        JSONArray jsonArray = new JSONArray(json_string);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                int id = jsonObj.optInt("Id");
                                HomeSubCategoryDTO homeSubCategoryDTO = HomeSubCategoryDTO.getHomeSubCategoryById(id);
                                if (null != homeSubCategoryDTO) {
                                    restaurantSearchDTO.add(homeSubCategoryDTO);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error keeps the items collected before it; success is still
                        // reported with those items.
                        e.printStackTrace();
                    }
                    // An empty or unparseable array still reports success, with an empty list.
                    restaurantListener.onRestaurantSearchSuccess(restaurantSearchDTO, pageNo);

                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                String errorMsg = null;
                if (responseBody != null) {
                    errorMsg = new String(responseBody);
                }
                // Same step-back rule as the food search: page 2 reports 1 and page 1 stays 1.
                int pageNumber = pageNo > 1 ? pageNo - 1 : pageNo;
                restaurantListener.onRestaurantSearchError(errorMsg, pageNumber);
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                restaurantListener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Callbacks for the food search; on error, pageNo holds the stepped-back page, not the
     * requested one.
     */
    public interface UniversalSearchFoodListener {
        void onFoodSearchSuccess(List<RestaurantSearchDTO> response, int pageNo);

        void onFoodSearchError(String error, int pageNo);

        void onServiceUnavailable(String responseBody);
    }

    /**
     * Callbacks for the restaurant search; results are local HomeSubCategoryDTO objects matched by
     * id.
     */
    public interface UniversalSearchRestaurantListener {
        void onRestaurantSearchSuccess(List<HomeSubCategoryDTO> response, int pageNo);

        void onRestaurantSearchError(String error, int pageNo);

        void onServiceUnavailable(String responseBody);
    }

}

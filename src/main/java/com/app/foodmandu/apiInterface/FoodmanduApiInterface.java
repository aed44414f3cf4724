/*
 * Retrofit service declaring five calls that each take an Authorization header value and a request
 * URL, and return the raw ResponseBody for the caller to parse. The map-based calls send their
 * parameters through @QueryMap, so the parameters go into the URL query string even for POST and
 * DELETE. The two body-based calls send a prebuilt RequestBody under fixed Content-Type headers.
 */
package com.app.foodmandu.apiInterface;

import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface FoodmanduApiInterface {

    @POST
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Accept: application/json"})
    Call<ResponseBody> post(@Header("Authorization") String authString, @Url String url, @QueryMap ConcurrentSkipListMap<String, String> params);

    @GET
    @Headers("Accept: application/json")
    Call<ResponseBody> get(@Header("Authorization") String authString, @Url String url, @QueryMap ConcurrentSkipListMap<String, String> params);

    @DELETE
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> delete(@Header("Authorization") String authString, @Url String url, @QueryMap ConcurrentSkipListMap<String, String> params);

    /**
     * Identical to postJsonContentJson except for the declared Content-Type, which here is
     * form-encoded.
     */
    @POST
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Accept: application/json"})
    Call<ResponseBody> postJsonContentForm(@Header("Authorization") String authString, @Url String url, @Body RequestBody requestBody);

    @POST
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ResponseBody> postJsonContentJson(@Header("Authorization") String authString, @Url String url, @Body RequestBody requestBody);

}

/*
 * Wraps a Retrofit service for the app's HTTP API and turns each asynchronous response into
 * callbacks on an AsyncHttpResponseHandler. Every request passes through an interceptor that adds
 * platform, version, location and device headers, and every method sends the token type and access
 * token, joined by a space, as the first argument to the service. Successful 2xx replies with a
 * body go to onSuccess as raw bytes; errors are parsed by handleError into onFailure or
 * onServiceUnavailable, and onFinish follows, except for a cancelled tagged call. getWithTag keeps
 * its call in a map so cancelRequestsByTAG can cancel it later.
 */
package com.app.foodmandu.apiInterface;

import androidx.annotation.NonNull;

import com.app.foodmandu.BuildConfig;
import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.prefs.PrefUtils;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AsyncHttpClient {
    /**
     * Created once in the constructor; every method issues its call through it.
     */
    private final FoodmanduApiInterface foodmanduApiInterface;
    /**
     * Maps a caller-chosen tag to the last call started with it by getWithTag; entries leave only
     * through cancelRequestsByTAG.
     */
    private final HashMap<String, Call<ResponseBody>> cachedRequests = new HashMap<>();

    public AsyncHttpClient() {
        // No level is set on this logging interceptor here.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        OkHttpClient httpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        // Headers are set with header(), which replaces any value of the same name
                        // already on the request.
                        Request.Builder builder = chain.request().newBuilder();
                        builder.header("Meta-Platform", "Android");
                        builder.header("Meta-AppVersion", BuildConfig.VERSION_NAME);

                        // Latitude prefers the chosen location, then the device's current one,
                        // else "0"; a value of "0" counts as unset. Example: pref_lat null and
                        // current_lat "27.7" send Meta-LocationLat 27.7.
                        if (LocationPreference.pref_lat != null && !LocationPreference.pref_lat.equals("0")) {
                            builder.header("Meta-LocationLat", LocationPreference.pref_lat);
                        } else if (LocationPreference.current_lat != null && !LocationPreference.current_lat.equals("0")) {
                            builder.header("Meta-LocationLat", LocationPreference.current_lat);
                        } else {
                            builder.header("Meta-LocationLat", "0");
                        }

                        // Longitude follows the same order, using pref_lang and current_lon.
                        if (LocationPreference.pref_lang != null && !LocationPreference.pref_lang.equals("0")) {
                            builder.header("Meta-LocationLng", LocationPreference.pref_lang);
                        } else if (LocationPreference.current_lon != null && !LocationPreference.current_lon.equals("0")) {
                            builder.header("Meta-LocationLng", LocationPreference.current_lon);
                        } else {
                            builder.header("Meta-LocationLng", "0");
                        }

                        // The current-position headers are sent only when a non-"0" value exists,
                        // with no fallback.
                        if (LocationPreference.current_lat != null && !LocationPreference.current_lat.equals("0"))
                            builder.header("Meta-CurrentLat", LocationPreference.current_lat);

                        if (LocationPreference.current_lon != null && !LocationPreference.current_lon.equals("0"))
                            builder.header("Meta-CurrentLng", LocationPreference.current_lon);

                        // The device id comes from Constants.DEVICE_ID, else from
                        // PrefUtils.getUniqueDeviceId(); if both are null or empty, the header is
                        // omitted.
                        if (Constants.DEVICE_ID != null && !Constants.DEVICE_ID.isEmpty()) {
                            builder.header("Meta-DeviceId", Constants.DEVICE_ID);
                        } else {
                            String firebaseInstallationId = PrefUtils.INSTANCE.getUniqueDeviceId();
                            if (firebaseInstallationId != null && !firebaseInstallationId.isEmpty()) {
                                builder.header("Meta-DeviceId", firebaseInstallationId);
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .build();
        // Relative URLs passed in resolve against BASE_URL_V2.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BuildConfig.BASE_URL_V2)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        foodmanduApiInterface = retrofit.create(FoodmanduApiInterface.class);
    }

    /**
     * Treats any IOException as a dropped connection, so timeouts and network errors get the
     * "interrupted" message; other throwables keep their own message.
     */
    public static boolean wasCallInterrupted(Throwable t) {
        return (t instanceof IOException);
    }

    /**
     * Same as the three-argument get with an empty RequestParams.
     */
    public void get(String url, AsyncHttpResponseHandler responseHandler) {
        get(url, new RequestParams(), responseHandler);
    }

    /**
     * Cancels and forgets the call stored under the tag; an unknown tag does nothing.
     */
    public void cancelRequestsByTAG(String requestTag) {
        if (cachedRequests.get(requestTag) != null) {
            Objects.requireNonNull(cachedRequests.get(requestTag)).cancel();
            cachedRequests.remove(requestTag);
        }
    }

    /**
     * Sends a GET with the params' URL map as query values; the auth string is read from Util when
     * the call is made, so a token saved later applies only to later calls.
     */
    public void get(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        Call<ResponseBody> call = foodmanduApiInterface.
                get(Util.getTokenType() + " " + Util.getAccessToken(), url, params.getUrlParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                try {
                    // Success needs a 2xx code and a body; body().bytes() reads the whole body
                    // into memory before onSuccess.
                    if (response.isSuccessful() && response.body() != null) {
                        responseHandler.onSuccess(response.code(), response.headers(), response.body().bytes());
                    } else {
                        // handleError reports the failure itself, or throws so the catch below
                        // reports it instead.
                        handleError(response, responseHandler);
                    }
                } catch (Exception e) {
                    Logger.d("RESPONSE_HANDLING_FAILED", String.valueOf(e));
                    // Any exception from reading the body, from handleError or from the handler's
                    // own onSuccess lands here; a 503 then becomes onServiceUnavailable with an
                    // empty message, and other codes become a generic failure. Example: a 200
                    // reply whose onSuccess throws reaches onFailure(200, "Something went wrong.
                    // Please try again.").
                    if (response.code() == 503) {
                        responseHandler.onServiceUnavailable("");
                    } else {
                        responseHandler.onFailure(response.code(), "Something went wrong. Please try again.", new Throwable());
                    }
                }
                // onFinish runs once after either branch, including after a failure reported from
                // the catch.
                responseHandler.onFinish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    Logger.d("CONNECTION_INTERRUPTED", t.getMessage());
                }
                // Connection failures have no HTTP status, so 503 is passed as the code, and t's
                // cause, which may be null, is passed as the throwable.
                String message = wasCallInterrupted(t) ? "The connection was interrupted. Please try again." : t.getMessage();
                responseHandler.onFailure(503, message, t.getCause());
                responseHandler.onFinish();
            }
        });
    }

    /**
     * Works like get without parameters, but stores the call under requestTAG so
     * cancelRequestsByTAG can stop it; reusing a tag replaces the stored call without cancelling
     * the earlier one.
     */
    public void getWithTag(String url, final AsyncHttpResponseHandler responseHandler, String requestTAG) {
        Call<ResponseBody> call = foodmanduApiInterface.
                get(Util.getTokenType() + " " + Util.getAccessToken(), url, new ConcurrentSkipListMap<>());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        responseHandler.onSuccess(response.code(), response.headers(), response.body().bytes());
                    } else {
                        handleError(response, responseHandler);
                    }
                } catch (Exception e) {
                    Logger.d("RESPONSE_HANDLING_FAILED", String.valueOf(e));
                    if (response.code() == 503) {
                        responseHandler.onServiceUnavailable("");
                    } else {
                        responseHandler.onFailure(response.code(), "Something went wrong. Please try again.", new Throwable());
                    }
                }
                responseHandler.onFinish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    Logger.d("CONNECTION_INTERRUPTED", t.getMessage());
                }

                // A cancelled call reaches onFailure with isCanceled true, and both onFailure and
                // onFinish are skipped, so callers that cancel must not wait for onFinish.
                if (call.isCanceled()) {
                    // cancelled requests are not reported to the handler
                } else {
                    String message = wasCallInterrupted(t) ? "The connection was interrupted. Please try again." : t.getMessage();
                    responseHandler.onFailure(503, message, t.getCause());
                    responseHandler.onFinish();
                }
            }
        });
        // Stored after enqueue; the map is not changed when the call completes.
        cachedRequests.put(requestTAG, call);
    }

    /**
     * contentType must not be null: a non-empty value sends requestParams.convert() as text with
     * that media type, and an empty string sends the params form-encoded. The callbacks behave as
     * in get.
     */
    public void post(String url, RequestParams requestParams, String contentType, final AsyncHttpResponseHandler responseHandler) {

        Call<ResponseBody> call;

        if (!contentType.isEmpty()) {
            call = foodmanduApiInterface.postJsonContentJson(Util.getTokenType() + " " + Util.getAccessToken(), url, RequestBody.create(MediaType.parse(contentType), requestParams.convert().toString()));
        } else {
            call = foodmanduApiInterface.postJsonContentForm(Util.getTokenType() + " " + Util.getAccessToken(), url, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), requestParams.getUrlParamsFormatted()));
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        responseHandler.onSuccess(response.code(), response.headers(), response.body().bytes());
                    } else {
                        handleError(response, responseHandler);
                    }
                } catch (Exception e) {
                    Logger.d("RESPONSE_HANDLING_FAILED", String.valueOf(e));
                    if (response.code() == 503) {
                        responseHandler.onServiceUnavailable("");
                    } else {
                        responseHandler.onFailure(response.code(), "Something went wrong. Please try again.", new Throwable());
                    }
                }
                responseHandler.onFinish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    Logger.d("CONNECTION_INTERRUPTED", t.getMessage());
                }
                String message = wasCallInterrupted(t) ? "The connection was interrupted. Please try again." : t.getMessage();
                responseHandler.onFailure(503, message, t.getCause());
                responseHandler.onFinish();
            }
        });
    }

    /**
     * Serialises jsonObject with Util.buildGson and posts it through the JSON endpoint; the
     * callbacks behave as in get.
     */
    public void postJson(String url, Object jsonObject, final AsyncHttpResponseHandler responseHandler) {
        Call<ResponseBody> call = foodmanduApiInterface.
                postJsonContentJson(Util.getTokenType() + " " + Util.getAccessToken(), url, Util.buildGson(jsonObject));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        responseHandler.onSuccess(response.code(), response.headers(), response.body().bytes());
                    } else {
                        handleError(response, responseHandler);
                    }
                } catch (Exception e) {
                    Logger.d("RESPONSE_HANDLING_FAILED", String.valueOf(e));
                    if (response.code() == 503) {
                        responseHandler.onServiceUnavailable("");
                    } else {
                        responseHandler.onFailure(response.code(), "Something went wrong. Please try again.", new Throwable());
                    }
                }
                responseHandler.onFinish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    Logger.d("CONNECTION_INTERRUPTED", t.getMessage());
                }
                String message = wasCallInterrupted(t) ? "The connection was interrupted. Please try again." : t.getMessage();
                responseHandler.onFailure(503, message, t.getCause());
                responseHandler.onFinish();
            }
        });
    }

    public void delete(String url, RequestParams requestParams, final AsyncHttpResponseHandler responseHandler) {

        // Sends a DELETE with the params' URL map; the callbacks behave as in get.
        Call<ResponseBody> call = foodmanduApiInterface.delete(Util.getTokenType() + " " + Util.getAccessToken(), url,
                requestParams.getUrlParams());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        responseHandler.onSuccess(response.code(), response.headers(), response.body().bytes());
                    } else {
                        handleError(response, responseHandler);
                    }
                } catch (Exception e) {
                    Logger.d("RESPONSE_HANDLING_FAILED", String.valueOf(e));
                    if (response.code() == 503) {
                        responseHandler.onServiceUnavailable("");
                    } else {
                        responseHandler.onFailure(response.code(), "Something went wrong. Please try again.", new Throwable());
                    }
                }
                responseHandler.onFinish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    Logger.d("CONNECTION_INTERRUPTED", t.getMessage());
                }
                String message = wasCallInterrupted(t) ? "The connection was interrupted. Please try again." : t.getMessage();
                responseHandler.onFailure(503, message, t.getCause());
                responseHandler.onFinish();
            }
        });
    }

    /**
     * Turns an error reply into a message and reports it, or throws, in which case the caller's
     * catch reports a generic text instead.
     */
    private void handleError(retrofit2.Response<ResponseBody> response, AsyncHttpResponseHandler responseHandler) throws IOException, JsonSyntaxException {
        String message = "Something went wrong";
        try {
            // A missing error body is read as an empty string; a response body can be read only
            // once.
            String errorBodyInString = response.errorBody() != null ? response.errorBody().string() : "";
            // ErrorResponseBuilder derives the user-facing text from the raw error body.
            message = ErrorResponseBuilder.INSTANCE.buildErrorResponse(errorBodyInString);
        } catch (IllegalStateException e) {
            // IllegalStateException and IOException are both rethrown as IOException, keeping the
            // read error's own message when it has one.
            throw new IOException(message);
        } catch (IOException e) {
            if (e.getMessage() != null)
                throw new IOException(e.getMessage());
            else
                throw new IOException(message);
        } catch (JsonSyntaxException ex) {
            // Malformed JSON is rethrown, wrapped in a new JsonSyntaxException.
            throw new JsonSyntaxException(ex);
        } catch (Exception e) {
            // For 500 or 502, the "Internal server error" text travels only in the exception, so
            // the caller's catch shows its generic text. Other codes log the trace and continue
            // with the default message.
            if (response.code() == 500 || response.code() == 502) {
                message = "Internal server error";
                throw new IOException(message);
            } else {
                e.printStackTrace();
            }
        }

        // Example: a 503 reply calls onServiceUnavailable with the parsed text, while a 404 calls
        // onFailure(404, text, Throwable(text)).
        if (response.code() == 503) {
            responseHandler.onServiceUnavailable(message);
        } else {
            responseHandler.onFailure(response.code(), message, new Throwable(message));
        }
    }
}

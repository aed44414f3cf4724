package com.app.foodmandu.apiInterface;

import okhttp3.Headers;

/**
 * Callbacks of an {@link AsyncHttpClient} request. After every response the handler gets
 * onSuccess, onFailure or onServiceUnavailable, then onFinish.
 */
public interface AsyncHttpResponseHandler {

    void onSuccess(int statusCode, Headers headers, byte[] responseBody);

    void onFailure(int statusCode, String responseBody, Throwable error);

    default void onServiceUnavailable(String message) {
    }

    default void onFinish() {
    }
}

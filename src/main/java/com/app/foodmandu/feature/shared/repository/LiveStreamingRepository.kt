/*
 * Wraps one GET request for live concert information in an RxJava Single, sending it through
 * FoodManduRestClient each time the Single is subscribed. The success callback maps the body with
 * Gson and ends the Single with the LiveStreaming model or an error, and a failure ends it with an
 * error. The service-unavailable and finish callbacks emit nothing.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.liveStreaming.LiveStreaming
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.Headers

class LiveStreamingRepository {

    fun checkVendorAvailability(): Single<LiveStreaming> {
        return Single.create { event: SingleEmitter<LiveStreaming> ->
            FoodManduRestClient.get("FoodFest/2021/GetLiveConcertInfo", object : AsyncHttpResponseHandler {
                override fun onServiceUnavailable(message: String?) {

                }

                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    val responseString = String(responseBody)
                    val gson = Gson()
                    val type = object : TypeToken<LiveStreaming>() {}.type
                    // Gson returns null instead of throwing when the body holds no JSON value, so
                    // the result is null-checked before it is emitted.
                    val fmResponse = gson.fromJson<LiveStreaming>(responseString, type)
                    fmResponse?.let {
                        event.onSuccess(it)
                    } ?: kotlin.run {
                        event.onError(Throwable("Something went wrong. Please try again later"))
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    // A transport error is passed on unchanged; when there is none, the response
                    // body text becomes the error message.
                    event.onError(error ?: Throwable(responseBody))
                }

                override fun onFinish() {

                }
            })
        }
    }
}

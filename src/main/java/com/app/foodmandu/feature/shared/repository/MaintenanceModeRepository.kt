/*
 * Checks whether the server answers at all and reports it as an RxJava Single of String. Any
 * successful response emits a fixed value without reading the body, while a failure or a
 * service-unavailable callback ends the Single with an error.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.http.FoodManduRestClient
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.Headers

class MaintenanceModeRepository {
    fun checkServerAvailability(): Single<String> {
        return Single.create { event: SingleEmitter<String> ->
            FoodManduRestClient.get("", object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    event.onSuccess("")
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    event.onError(error ?: Throwable(responseBody))
                }

                override fun onServiceUnavailable(message: String?) {
                    // The client's message becomes the error text, so this case reaches
                    // subscribers like any other failure.
                    event.onError(Throwable(message))
                }

                override fun onFinish() {

                }
            })
        }
    }
}

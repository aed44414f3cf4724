/*
 * Fetches the IME Pay checkout configuration and exposes it as an RxJava Single.
 * getImePayRequestURL sends a GET to the config endpoint with the caller's params. The success
 * callback decodes the body as UTF-8 JSON and emits an ImePayConfig, while the failure and
 * unavailability callbacks end the Single with an error.
 */
package com.app.foodmandu.feature.http

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.imePay.ImePayConfig
import io.reactivex.Single
import okhttp3.Headers
import org.json.JSONObject

class ImePayHttpService {

    fun getImePayRequestURL(params: RequestParams): Single<ImePayConfig> {
        return Single.create { event ->

            FoodManduRestClient.get("Checkout/IMEPAY_Config", params, object : AsyncHttpResponseHandler {

                override fun onServiceUnavailable(message: String?) {
                    event.onError(Throwable(message))
                }

                override fun onFinish() {
                }

                // A failure that carries no Throwable still errors the Single with an empty
                // Throwable, so this path always terminates it.
                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    error?.let {
                        event.onError(it)
                    } ?: event.onError(Throwable())
                }

                override fun onSuccess(statusCode: Int, headers: Headers?, responseBody: ByteArray?) {
                    val jsonString: String? = responseBody?.toString(Charsets.UTF_8)
                    val resultObject = JSONObject(jsonString)
                    // optString does not throw for a missing key, so absent fields still yield an
                    // ImePayConfig.
                    val requestUrl = resultObject.optString("RequestURL")
                    val prn = resultObject.optString("PRN")
                    val ru = resultObject.optString("RU")
                    event.onSuccess(ImePayConfig(requestUrl, prn, ru))
                }
            })
        }
    }
}

/*
 * Fetches a payment configuration from its checkout config endpoint with params supplied by the
 * caller and exposes it as an RxJava Single of EsewaConfigResponse. Gson maps the body onto that
 * model, and each failure callback becomes an error on the Single.
 */
package com.app.foodmandu.feature.http

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.esewa.EsewaConfigResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import okhttp3.Headers

class EsewaPayHttpService {


    fun getEsewaConfig(params: RequestParams) : Single<EsewaConfigResponse>
    {
        // Single.create defers the request until subscription, and each subscriber sends a new
        // request.
        val single: Single<EsewaConfigResponse> = Single.create { event ->
            FoodManduRestClient.get("Checkout/Esewa_Config",
                params,
                object : AsyncHttpResponseHandler {
                    override fun onSuccess(
                        statusCode: Int,
                        headers: Headers?,
                        responseBody: ByteArray?
                    ) {
                        val responseText = responseBody?.let { String(it, Charsets.UTF_8) }

                        // Fields in the body are matched to the model by name, and fields that are
                        // absent keep their defaults.
                        val response = Gson().fromJson<EsewaConfigResponse>(responseText,
                            object : TypeToken<EsewaConfigResponse>() {}.type)

                        event.onSuccess(response)

                    }

                    override fun onFinish() {
                    }

                    override fun onFailure(
                        statusCode: Int,
                        responseBody: String?,
                        error: Throwable?
                    ) {
                        // The client's throwable is forwarded as is, or a Throwable with no
                        // message when it is null. The status code and response body are not
                        // passed on.
                        if(error != null) {
                            event.onError(error)
                        }
                        else
                        {
                            event.onError(Throwable())
                        }
                    }

                    override fun onServiceUnavailable(message: String?) {
                        event.onError(Throwable(message))
                    }

                })
        }



        return single
    }
}

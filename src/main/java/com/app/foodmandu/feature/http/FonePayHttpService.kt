/*
 * Fetches a payment configuration from its checkout config endpoint and exposes it as an RxJava
 * Single of FonePayConfig. The JSON fields RequestURL, RU and PRN are read by hand into that
 * model. Each failure callback becomes an error on the Single.
 */
package com.app.foodmandu.feature.http

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.fonePay.FonePayConfig
import io.reactivex.Single
import okhttp3.Headers
import org.json.JSONObject

class FonePayHttpService {


    fun getFonePayRequestURL(params: RequestParams) : Single<FonePayConfig>
    {
        // No request is made until something subscribes, and each subscription triggers a separate
        // call.
        val single: Single<FonePayConfig> = Single.create { event ->
            FoodManduRestClient.get("Checkout/FONEPAY_Config",
                params,
                object : AsyncHttpResponseHandler {
                    override fun onSuccess(
                        statusCode: Int,
                        headers: Headers?,
                        responseBody: ByteArray?
                    ) {
                        val responseText = responseBody?.let { String(it, Charsets.UTF_8) }

                        // Unlike the Gson-based services, the fields are read by hand. optString
                        // gives an empty string for any of RequestURL, RU or PRN that is missing,
                        // so a partial body still yields a config.
                        val fonePayConfigJSONObject = JSONObject(responseText)
                        val requestURL = fonePayConfigJSONObject.optString("RequestURL")
                        val RUValue = fonePayConfigJSONObject.optString("RU")
                        val PRNValue = fonePayConfigJSONObject.optString("PRN")

                        // The constructor arguments follow the order RequestURL, RU, PRN.
                        event.onSuccess(
                            FonePayConfig(
                                requestURL,
                                RUValue,
                                PRNValue
                            )
                        )

                    }

                    override fun onFinish() {
                    }

                    override fun onFailure(
                        statusCode: Int,
                        responseBody: String?,
                        error: Throwable?
                    ) {
                        // The client's throwable is passed through when present, or a Throwable
                        // with no message otherwise. The status code and body are dropped.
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

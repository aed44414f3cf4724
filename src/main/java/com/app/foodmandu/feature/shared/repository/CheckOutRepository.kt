/*
 * Fetches checkout settings for a cart and delivery address with a GET request and parses the JSON
 * into CheckoutConfig with Gson. The result is delivered as an RxJava Single. Every failure path
 * ends in onError, with a generic message when there is no body, no parsed object or no throwable.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.checkout.CheckoutConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import okhttp3.Headers

class CheckOutRepository {
    fun checkoutConfiguration(cartId: Int, addressId: Int): Single<CheckoutConfig> {
        return Single.create { event ->
            val params = RequestParams()
            // Sent as query parameters on the GET request.
            params.put("shoppingCartID", cartId)
            params.put("selectedAddressID", addressId)
            FoodManduRestClient.get("checkout/checkoutconfig", params, object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers?, responseBody: ByteArray?) {
                    if (responseBody == null) {
                        event.onError(Throwable("Something went wrong. Please try again later"))
                    } else {
                        val responseJson = String(responseBody)
                        // Gson returns null for an empty JSON body, which the null check below
                        // turns into an error.
                        val config = Gson().fromJson<CheckoutConfig>(responseJson, object : TypeToken<CheckoutConfig>() {}.type)
                        if (config != null) {
                            event.onSuccess(config)
                        } else {
                            event.onError(Throwable("Something went wrong. Please try again later"))
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    // A network failure without a throwable still ends the Single, using the
                    // generic message.
                    if (error == null) {
                        event.onError(Throwable("Something went wrong. Please try again later"))
                    } else {
                        event.onError(error)
                    }
                }

                override fun onFinish() {
                }

                override fun onServiceUnavailable(message: String?) {

                }
            })
        }
    }
}

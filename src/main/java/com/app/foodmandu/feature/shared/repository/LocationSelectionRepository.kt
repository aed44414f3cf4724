/*
 * Asks the server how many restaurants serve a given location and delivers the answer as an RxJava
 * Single of ServingRestaurant. Each subscription sends the coordinates as request parameters and
 * maps the JSON reply with Gson. The handler callbacks then end the Single with the model or an
 * error, while the service-unavailable and finish callbacks emit nothing.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.ServingRestaurant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.Headers

class LocationSelectionRepository {
    /**
     * The coordinates are taken as strings and passed to the request unchanged, so any formatting,
     * such as the number of decimal places, is left to the caller.
     */
    fun servingRestaurantCount(locationLat: String?, locationLng: String?): Single<ServingRestaurant> {
        return Single.create { event: SingleEmitter<ServingRestaurant> ->
            val parameters = RequestParams()
            parameters.put("LocationLat", locationLat)
            parameters.put("LocationLng", locationLng)
            FoodManduRestClient.get("vendor/ServingRestaurantCount", parameters, object : AsyncHttpResponseHandler {
                override fun onServiceUnavailable(message: String) {

                }

                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    val responseString = String(responseBody)
                    val gson = Gson()
                    val type = object : TypeToken<ServingRestaurant>() {}.type
                    val fmResponse = gson.fromJson<ServingRestaurant>(responseString, type)
                    // A null parse result, which Gson gives for an empty body, ends in a generic
                    // error instead of a null emission, because Single does not accept null
                    // values.
                    fmResponse?.let {
                        event.onSuccess(it)
                    } ?: kotlin.run {
                        event.onError(Throwable("Something went wrong. Please try again later"))
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    // A transport error is preferred; otherwise the raw body serves as the error
                    // message.
                    event.onError(error ?: Throwable(responseBody))
                }

                override fun onFinish() {

                }
            })
        }
    }
}

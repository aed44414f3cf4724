/*
 * Wraps the vendor/GetVendorDetail GET request in RxJava Singles, one per vendor question. Each
 * method puts the vendor id under VendorId, passes a callback handler to FoodManduRestClient and
 * turns the handler's callbacks into the Single's success or error. In both methods a response
 * body of "[]" is sent down the error path. The request is made only when a Single is subscribed,
 * since it runs inside Single.create.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.http.FoodManduRestClient
import io.reactivex.Single
import okhttp3.Headers
import org.json.JSONArray

class VendorRepository {

    /**
     * Emits an empty string for any non-empty response; the value carries no data, so callers act
     * only on success versus error.
     */
    fun checkVendorAvailability(vendorId: String): Single<String>{
        return Single.create{ event ->
            val params = RequestParams()

            params.put("VendorId", vendorId)

            FoodManduRestClient.get("vendor/GetVendorDetail", params, object : AsyncHttpResponseHandler {

                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    val response = String(responseBody)
                    if(response.equals("[]", true)){
                        // Calls the handler's own onFailure, so an empty list ends the Single with
                        // the bare Throwable as its error.
                        onFailure(statusCode, "", Throwable())
                        return
                    }
                    event.onSuccess("")
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    event.onError(error ?: Throwable(responseBody))
                }

                override fun onServiceUnavailable(message: String?) {

                }

                override fun onFinish() {}
            })
        }
    }

    /**
     * Emits the first vendor's ItemAddWarning text, or an error when the list is empty or the body
     * does not parse as a JSON array.
     */
    fun checkVendorItemWarning(vendorId: String): Single<String>{
        return Single.create<String>{ event ->
            val params = RequestParams()

            params.put("VendorId", vendorId)

            FoodManduRestClient.get("vendor/GetVendorDetail", params, object : AsyncHttpResponseHandler {

                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    val response = String(responseBody)
                    if(response.equals("[]", true)){
                        onFailure(statusCode, "An error has occured", Throwable())
                        return
                    }
                    try{
                        val jsonResponse = JSONArray(response)
                        var itemAddWarning: String?
                        if(jsonResponse.length() <= 0){
                            event.onError(Throwable(""))
                            return
                        }
                        val currentVendor = jsonResponse.getJSONObject(0)
                        // optString gives an empty string when the key is missing, so success with
                        // an empty value means no warning was sent.
                        itemAddWarning = currentVendor.optString("ItemAddWarning", "")
                        event.onSuccess(itemAddWarning)
                    }catch (exception: Exception){
                        exception.printStackTrace()
                        event.onError(Throwable(exception.message))
                    }
                }

                override fun onServiceUnavailable(message: String?) {

                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    event.onError(error ?: Throwable(responseBody))
                }

                override fun onFinish() {}
            })
        }
    }
}

/*
 * Posts a CancelTipRequest as JSON and exposes the outcome as an RxJava Single of String, with
 * each subscription sending the request once. On a successful response, the reply's MsgType
 * decides whether its MsgText is emitted as the value or raised as an error. HTTP failures become
 * errors carrying the body's Message field when it can be read, or the raw body otherwise. The
 * service-unavailable and finish callbacks emit nothing.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.request.CancelTipRequest
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject

class RiderTipRepository {
    fun cancelTip(request: CancelTipRequest): Single<String> {
        return Single.create { event: SingleEmitter<String> ->
            FoodManduRestClient.postJson("order/UpdateCancelTipReasons ", request, object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    try {
                        val serverResponse = String(responseBody)
                        val jsonObject = JSONObject(serverResponse)
                        val status = jsonObject.getString("MsgType")
                        // MsgType is matched without regard to case, so OK, ok and Ok all count as
                        // success; any other value sends MsgText as the error text.
                        if (status.equals("OK", ignoreCase = true)) {
                            val message = jsonObject.getString("MsgText")
                            event.onSuccess(message)
                            return
                        }
                        val errorMessage = jsonObject.getString("MsgText")
                        event.onError(Throwable(errorMessage))
                        return
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // A body that is not JSON, or that lacks MsgType or MsgText, ends in a
                        // generic error; the exception itself is only printed.
                        event.onError(Throwable(""))
                        return
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    try {
                        // orEmpty turns a null body into text that fails to parse, so the catch
                        // below reports the raw body; the error argument is never used.
                        val jsonObject = JSONObject(responseBody.orEmpty())
                        val errorMessage = jsonObject.getString("Message")
                        event.onError(Throwable(errorMessage))
                    } catch (e: JSONException) {
                        event.onError(Throwable(responseBody))
                        e.printStackTrace()
                    }
                }

                override fun onServiceUnavailable(message: String) {

                }

                override fun onFinish() {

                }
            })
        }
    }
}

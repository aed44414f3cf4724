/*
 * Runs two food-festival shake-game requests and turns rest-client callbacks into calls on
 * listener interfaces supplied by the caller. shakePreResult fetches the game state and hands the
 * UTF-8 body to a shared ShakeHttpResponseHandler, which reports a parsed result or a parse
 * failure through a TaskListener. shakeClaim sends the coupon to the claim endpoint and reads
 * MsgText and ShareMsg from the JSON reply. onFinish is left empty in both requests.
 */
package com.app.foodmandu.feature.http

import android.content.Context
import com.app.foodmandu.R
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.feature.foodfest.service.responseHandler.ShakeHttpResponseHandler
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.FoodFest.shakeGame.ShakeGamePreResult
import com.app.foodmandu.util.responseHandler.TaskListener
import okhttp3.Headers
import org.json.JSONObject

class ShakeHttpService {

    /**
     * One handler instance is reused for every pre-result response this service receives.
     */
    private val responseHandler = ShakeHttpResponseHandler()

    /**
     * Receives the outcome of shakePreResult: unavailability, an error with its status code, or
     * the parsed pre-result.
     */
    interface ShakeHttpServiceListener {
        fun onServiceUnavailable(message: String?)
        fun onShakeError(statusCode: Int, errorMessage: String?)
        fun onShakeSuccess(shakeGamePreResult: ShakeGamePreResult)
    }


    fun shakePreResult(listener: ShakeHttpServiceListener) {
        FoodManduRestClient.get(
            "FoodFest/2020/games/shakegame",
            object : AsyncHttpResponseHandler {
                override fun onFinish() {
                }

                override fun onFailure(
                    statusCode: Int,
                    responseBody: String?,
                    error: Throwable?
                ) {
                    // The raw response body becomes the error message, so the server's own text
                    // reaches the listener.
                    listener.onShakeError(statusCode, responseBody)
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Headers?,
                    responseBody: ByteArray?
                ) {
                    responseBody?.let {
                        responseHandler.handleShakePreResult(
                            it.toString(Charsets.UTF_8),
                            object : TaskListener<ShakeGamePreResult> {
                                override fun onSuccess(shakeGamePreResult: ShakeGamePreResult) {
                                    listener.onShakeSuccess(shakeGamePreResult)
                                }

                                override fun onFailure(message: String?) {
                                    // Parse failures are reported with the status of the otherwise
                                    // successful response, for example 200 together with the
                                    // handler's message.
                                    listener.onShakeError(statusCode, message)
                                }
                            })
                    } ?: apply {
                        // A success with a null body is reported as an error saying the game is
                        // not available.
                        listener.onShakeError(statusCode, "This game is not available right now.")
                    }
                }

                override fun onServiceUnavailable(message: String?) {
                    listener.onServiceUnavailable(message)
                }
            })
    }


    /**
     * Receives the claim outcome; success carries a display message and a share text.
     */
    interface ShakeClaimHttpServiceListener {
        fun onServiceUnavailable(message: String?)
        fun onClaimShakezSuccess(message: String, shareMsg:String)
        fun onClaimShakeUnsuccess(statusCode: Int, errorMessage: String)
    }


    fun shakeClaim(context: Context, coupon: String, listener: ShakeClaimHttpServiceListener) {

        val params = RequestParams()
        // The coupon is sent under the key code.
        params.put("code", coupon)

        FoodManduRestClient.get("FoodFest/2020/games/shakegame/claimprize", params, object : AsyncHttpResponseHandler {
            override fun onFinish() {
            }

            override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                // orEmpty turns a missing body into an empty string, which fits the non-null
                // errorMessage parameter.
                listener.onClaimShakeUnsuccess(statusCode, responseBody.orEmpty())
            }

            override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray?) {
                var message: String = ""
                var shareMsg: String = ""


                if (responseBody != null) {
                    val response = String(responseBody, Charsets.UTF_8)
                    try {
                        // getString throws when either key is missing, so a reply without ShareMsg
                        // lands in the catch below.
                        val responseMessage = JSONObject(response)
                        message = responseMessage.getString("MsgText")
                        shareMsg = responseMessage.getString("ShareMsg")
                        listener.onClaimShakezSuccess(message, shareMsg)


                    } catch (e: Exception) {
                        e.printStackTrace()

                        // A body that cannot be parsed is still reported as a successful claim,
                        // using the localized hiddenTressureWon text and an empty share message.
                        message = context.getString(R.string.hiddenTressureWon)
                        listener.onClaimShakezSuccess(message, "")
                    }

                } else {
                    // Without a body the same localized text is sent, but as an unsuccessful claim
                    // together with the status code.
                    message = context.getString(R.string.hiddenTressureWon)
                    listener.onClaimShakeUnsuccess(statusCode, message)
                }
            }

            override fun onServiceUnavailable(message: String?) {
                listener.onServiceUnavailable(message)
            }
        })
    }

}

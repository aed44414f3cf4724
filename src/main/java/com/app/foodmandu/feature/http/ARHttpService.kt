/*
 * Fetches the AR game details, with their coupons, for a location and claims coupons, all through
 * FoodManduRestClient.get. The callback methods turn each HTTP outcome into a call on an
 * ARHttpServiceListener. getARGameConfig instead returns an RxJava Single that emits the parsed
 * result or an error. getArPreResult parses the body itself through parsePreResultResponse, while
 * getARGameConfig passes the body to ARResponseHandler. The class holds no state, so calls are
 * independent and can come in any order.
 */
package com.app.foodmandu.feature.http

import com.app.foodmandu.R
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.feature.foodfest.service.responseHandler.ARResponseHandler
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.ar.ARCoupons
import com.app.foodmandu.model.ar.ARPreResult
import com.app.foodmandu.model.listener.ARHttpServiceListener
import com.app.foodmandu.util.responseHandler.TaskListener
import io.reactivex.Single
import okhttp3.Headers
import org.json.JSONObject

class ARHttpService {

    /**
     * Sends the coordinates as the LocationLat and LocationLng params to the absolute game detail
     * address and reports the outcome to the listener.
     */
    fun getArPreResult(
        locationLat: Double,
        locationLng: Double,
        listener: ARHttpServiceListener.ARPreResultListener
    ) {
        val params = RequestParams()
        params.put("LocationLat", locationLat)
        params.put("LocationLng", locationLng)
        FoodManduRestClient.get(
            "https://app.example/webapi/api/v2/argame/gamedetail",
            params,
            object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    val responseText = String(responseBody, Charsets.UTF_8)
                    // An empty JSON array is reported as a failure
                    if (responseText.equals("[]", true) == true) {
                        // This goes through the handler's own onFailure, so a 200 whose body is []
                        // reaches the listener as onFailure("An error has occured", 200). The
                        // comparison ignores case, but a body such as "[ ]" does not match. That
                        // body goes to the parser, fails as a JSONObject and ends in the empty
                        // fallback result.
                        onFailure(statusCode, "An error has occured", Throwable())
                        return
                    } else {
                        val arPreResult = parsePreResultResponse(responseText)
                        if (arPreResult != null) {
                            listener.onSuccess(arPreResult)
                        } else {
                            // Fall back to an empty result when the response can't be parsed
                            listener.onSuccess(ARPreResult(arrayListOf(), "", ""))
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    // A null body is passed on as an empty string, and the error throwable is
                    // dropped.
                    listener.onFailure(responseBody.orEmpty(), statusCode)
                }

                override fun onFinish() {

                }

                override fun onServiceUnavailable(message: String?) {
                   listener.onServiceUnavailable(message)
                }
            })
    }


    /**
     * Fetches the game details through a relative path with no location params. The TaskListener
     * from ARResponseHandler is mapped onto the Single: its onSuccess emits the result and its
     * onFailure becomes an error that carries its message.
     */
    fun getARGameConfig() : Single<ARPreResult>
    {
        // Single.create defers the work, so no request is made until something subscribes, and
        // each subscription sends its own request.
        val single: Single<ARPreResult> = Single.create { event ->

            FoodManduRestClient.get("argame/gamedetail", object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers?, responseBody: ByteArray?) {
                    val responseText = responseBody?.let { String(it, Charsets.UTF_8) }

                    val arResponseHandler = ARResponseHandler()

                    arResponseHandler.handleARResponse(responseText, object : TaskListener<ARPreResult> {

                        override fun onSuccess(arGameResponse: ARPreResult) {
                           event.onSuccess(arGameResponse)
                        }

                        override fun onFailure(message: String?) {
                            event.onError(Throwable(message))
                        }
                    })


                }

                override fun onFinish() {
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    // Only the error's message is kept. The status code and body are dropped, and
                    // a null error gives a Throwable with no message.
                    event.onError(Throwable(error?.message))
                }

                override fun onServiceUnavailable(message: String?) {
                    event.onError(Throwable(message))
                }

            })
        }

        return single
    }



    /**
     * Returns null when any step throws. A missing "ARGame" throws and is caught here; a missing
     * "coupons" array gives a result with no coupons.
     */
    private fun parsePreResultResponse(response: String): ARPreResult? {
        try {
            val coupons = ArrayList<ARCoupons>()
            val responseJSONObject = JSONObject(response)
            // The coupons sit under ARGame, while noMessage, rules and radius are read from the
            // top level of the response.
            val couponJSONArray = responseJSONObject.optJSONObject("ARGame")
                .optJSONArray("coupons")
            val noMessage = responseJSONObject.optString("noMessage")
            val gameRules = responseJSONObject.optString("rules")
            // optInt gives 0 when radius is missing or not numeric, and the optString fields fall
            // back to empty strings.
            val radius = responseJSONObject.optInt("radius")
            for (i in 0 until (couponJSONArray?.length() ?: 0)) {
                // An entry that is not a JSON object comes back as null and makes the next line
                // throw, so the whole result becomes null.
                val couponObject = couponJSONArray.optJSONObject(i)
                // Missing coupon fields become 0 for the id and empty strings for the rest, so the
                // coupon is still added.
                val couponID = couponObject.optInt("id")
                val couponTitle = couponObject.optString("title")
                val couponCode = couponObject.optString("code")
                val couponRules = couponObject.optString("rules")
                val couponExpiry = couponObject.optString("expiry")
                coupons.add(
                    ARCoupons(
                        couponID,
                        couponTitle,
                        couponCode,
                        couponRules,
                        couponExpiry
                    )
                )
            }

            return ARPreResult(
                coupons,
                noMessage,
                gameRules,
                radius
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Claims a coupon by id and code at the given coordinates through the absolute claim address.
     * The ARClaimListener2 callbacks also receive the status code.
     */
    fun claimARPrize(
        id: Int,
        code: String?,
        locationLat: Double,
        locationLng: Double,
        listener: ARHttpServiceListener.ARClaimListener2
    ) {

        val params = RequestParams()
        params.put("id", id)
        params.put("coupon", code)
        params.put("LocationLat", locationLat)
        params.put("LocationLng", locationLng)
        FoodManduRestClient.get(
            "https://app.example/webapi/api/v2/argame/claimcoupon",
            params,
            object : AsyncHttpResponseHandler {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Headers?,
                    responseBody: ByteArray
                ) {
                    // The conversion and parsing share one try, so a body that is not a JSON
                    // object, or one without MsgText, lands in the catch.
                    try {
                        val responseText = String(responseBody, Charsets.UTF_8)
                        val responseJSONObject = JSONObject(responseText)
                        // Unlike the opt calls in parsePreResultResponse, getString throws when
                        // MsgText is missing, which turns a successful response into a failure.
                        val msgText = responseJSONObject.getString("MsgText")
                        listener.onSuccess(msgText)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (e.message != null) {
                            // The listener gets the exception text together with the success
                            // status code, so a 200 can arrive as a failure.
                            listener.onFailure(e.message!!, statusCode)
                        } else {
                            // With no exception message, the general error string resource id is
                            // passed through the listener's Int overload.
                            listener.onFailure(R.string.errorGeneral, statusCode)
                        }
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    responseBody: String?,
                    error: Throwable?
                ) {
                    // A non-null body becomes the failure text, and otherwise the general error
                    // resource id is used. The error throwable is ignored either way.
                    if (responseBody != null) {
                        listener.onFailure(responseBody, statusCode)
                    } else {
                        listener.onFailure(R.string.errorGeneral, statusCode)
                    }
                }

                override fun onFinish() {

                }

                override fun onServiceUnavailable(message: String?) {
                    listener.onServiceUnavailable(message)
                }

            })


    }




    /**
     * Claims by coupon code alone through a relative path, with no id or location. Results go to
     * an ARClaimListener, whose callbacks take no status code. Apart from that, success and
     * failure are handled as in claimARPrize.
     */
    fun claimARPrizeFest(
        code: String,
        listener: ARHttpServiceListener.ARClaimListener
    ) {


        val params = RequestParams()
        params.put("coupon", code)
        FoodManduRestClient.get(
            "argame/claimcoupon",
            params,
            object : AsyncHttpResponseHandler {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Headers?,
                    responseBody: ByteArray
                ) {
                    try {
                        val responseText = String(responseBody, Charsets.UTF_8)
                        val responseJSONObject = JSONObject(responseText)
                        val msgText = responseJSONObject.getString("MsgText")
                        listener.onSuccess(msgText)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (e.message != null) {
                            listener.onFailure(e.message!!)
                        } else {
                            listener.onFailure(R.string.errorGeneral)
                        }
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    responseBody: String?,
                    error: Throwable?
                ) {
                    if (responseBody != null) {
                        listener.onFailure(responseBody)
                    } else {
                        listener.onFailure(R.string.errorGeneral)
                    }
                }

                override fun onFinish() {

                }

                override fun onServiceUnavailable(message: String?) {

                }

            })


    }
}

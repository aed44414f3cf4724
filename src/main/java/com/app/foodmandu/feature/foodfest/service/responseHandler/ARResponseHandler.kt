/*
 * Parses a JSON response into a list of coupons plus the game's message, rules and radius. The
 * result goes to the listener's success callback, or the error message goes to its failure
 * callback.
 */
package com.app.foodmandu.feature.foodfest.service.responseHandler

import com.app.foodmandu.model.ar.ARCoupons
import com.app.foodmandu.model.ar.ARPreResult
import com.app.foodmandu.util.responseHandler.TaskListener

import org.json.JSONObject

class ARResponseHandler {


    fun handleARResponse(response: String?, listener: TaskListener<ARPreResult>) {

        val couponsList = ArrayList<ARCoupons>()

        try {

            val jsonObject = JSONObject(response)
            // ARGame and its noMessage field are required. If either is missing, a JSONException
            // is thrown and reported through onFailure. The other fields fall back to an empty
            // string or 0.
            val gameObject = jsonObject.getJSONObject("ARGame")
            val couponsArray = gameObject.optJSONArray("coupons")

            val noMessage = gameObject.getString("noMessage")
            val rules = gameObject.optString("rules")
            val radiusAr = gameObject.optInt("radiusAR")

            // When there is no coupons array, the loop runs zero times and success carries an
            // empty list.
            for (i in 0 until (couponsArray?.length() ?: 0)) {

                val couponObject = couponsArray.getJSONObject(i)
                val couponId = couponObject.optInt("id")
                val couponTitle = couponObject.optString("title")
                val couponCode = couponObject.optString("code")
                val couponRules = couponObject.optString("rules")
                val couponExpiry = couponObject.optString("expiry")

                couponsList.add(
                    ARCoupons(
                        couponId,
                        couponTitle,
                        couponCode,
                        couponRules,
                        couponExpiry
                    )
                )
            }

            // This call is inside the try, so an exception thrown by onSuccess itself is also
            // caught and sent to onFailure.
            listener.onSuccess(ARPreResult(couponsList, noMessage, rules, radiusAr))

        } catch (e: Exception) {
            e.printStackTrace()
            // The message passed here can be null.
            listener.onFailure(e.message)
        }
    }

}

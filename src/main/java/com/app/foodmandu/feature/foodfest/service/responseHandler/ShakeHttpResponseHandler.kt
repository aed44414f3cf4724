/*
 * Reads one flat JSON object into a shake game pre-result and passes it to the listener's success
 * callback. Missing fields become 0, false or empty strings.
 */
package com.app.foodmandu.feature.foodfest.service.responseHandler

import com.app.foodmandu.model.FoodFest.shakeGame.ShakeGamePreResult
import com.app.foodmandu.util.responseHandler.TaskListener

import org.json.JSONObject

class ShakeHttpResponseHandler {

    fun handleShakePreResult(response:String,listener: TaskListener<ShakeGamePreResult>){

        // There is no catch here, so invalid JSON throws to the caller and the listener is never
        // called.
        val jsonObject = JSONObject(response)
        val id = jsonObject.optInt("id")
        val allow = jsonObject.optBoolean("allow")
        val prize = jsonObject.optString("prize")
        val disallow = jsonObject.optString("disallowMsg")
        val code = jsonObject.optString("code")
        val rules = jsonObject.optString("rules")

        listener.onSuccess(ShakeGamePreResult(id, allow, prize, disallow, code, rules))

    }
}

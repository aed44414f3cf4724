package com.melderel.checkout.helper

/**
 * The result of a checkout. On success the map holds the payment token with the product data
 * and the additional data of the [Config]; it is mutable so the caller can add its own keys.
 * On error the action names the step that failed and the map holds the server's error fields.
 */
interface OnCheckOutListener {
    fun onSuccess(data: MutableMap<String, Any>)
    fun onError(action: String, errorMap: Map<String, String>)
}

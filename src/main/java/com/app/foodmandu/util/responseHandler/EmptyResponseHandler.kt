/*
 * Builds a response handler whose success, failure, finish and service-unavailable callbacks all
 * do nothing, for requests whose outcome the caller ignores. Each call returns a new anonymous
 * instance.
 */
package com.app.foodmandu.util.responseHandler

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import okhttp3.Headers

object EmptyResponseHandler {

    fun responseHandler(): AsyncHttpResponseHandler {
        return object : AsyncHttpResponseHandler {
            override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {

            }

            override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {

            }

            override fun onFinish() {

            }

            override fun onServiceUnavailable(message: String) {

            }
        }
    }
}

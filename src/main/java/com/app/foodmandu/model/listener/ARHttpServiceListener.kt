/*
 * Groups three callback interfaces for claim and pre-result calls; the later two add a status code
 * to each failure plus onServiceUnavailable, and in every interface a failure arrives either as
 * text or as an Int id.
 */
package com.app.foodmandu.model.listener

import com.app.foodmandu.model.ar.ARPreResult

class ARHttpServiceListener {

    interface ARClaimListener {
        fun onSuccess(msgText: String)
        fun onFailure(msg: String)
        fun onFailure(msgId: Int)
    }

    interface ARClaimListener2 {
        fun onSuccess(msgText: String)
        fun onFailure(msg: String, statusCode: Int)
        fun onFailure(msgId: Int, statusCode: Int)
        fun onServiceUnavailable(msg: String?)
    }

    interface ARPreResultListener {
        fun onSuccess(arPreResult: ARPreResult)
        fun onFailure(msg: String, statusCode: Int)
        fun onFailure(msgId: Int, statusCode: Int)
        fun onServiceUnavailable(msg: String?)
    }
}

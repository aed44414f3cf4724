/*
 * Passes the order id unchanged to a repository this class creates for itself, and returns that
 * repository's single-result stream of rate feedback as is.
 */
package com.app.foodmandu.feature.feedback

import com.app.foodmandu.feature.shared.repository.FeedbackRepository
import com.app.foodmandu.model.RateFeedBack

import io.reactivex.Single

class FeedbackInteractor {

    private val repository = FeedbackRepository()

    fun getFeedbackList(orderId:String?): Single<RateFeedBack> {
       return repository.getFeedbackList(orderId)
    }
}

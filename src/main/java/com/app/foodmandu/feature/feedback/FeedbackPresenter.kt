/*
 * Fetches rate feedback for an order only while a view is attached, then gives the result to that
 * view or prints the error. The subscription is added to the base presenter's disposables when
 * that container is not null.
 */
package com.app.foodmandu.feature.feedback

import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.util.getSubscription

class FeedbackPresenter<T> : BasePresenter<FeedbackView>() {

    private val interactor = FeedbackInteractor()

    fun getFeedbackList(orderId: String?) {

        ifViewAttached { view ->
            interactor.getFeedbackList(orderId)?.getSubscription()
                ?.subscribe({ view.populateFeedback(it) }, { it.printStackTrace() })
                ?.let {
                    compositeDisposable?.add(it)
                }
        }
    }
}

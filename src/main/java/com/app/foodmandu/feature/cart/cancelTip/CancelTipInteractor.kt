/*
 * Sits between the presenter and the data: the title and the reason list come from static getters
 * on the model classes, and the cancel request goes to `RiderTipRepository`, returned as a
 * `Single<String>`.
 */
package com.app.foodmandu.feature.cart.cancelTip

import com.app.foodmandu.feature.shared.repository.RiderTipRepository
import com.app.foodmandu.model.CancelTipFeedback
import com.app.foodmandu.model.CancelTipReason
import com.app.foodmandu.model.request.CancelTipRequest
import io.reactivex.Single

class CancelTipInteractor {

    /**
     * Each interactor builds its own repository instance.
     */
    private val repository = RiderTipRepository()

    fun getCancelReasonTitle(): CancelTipReason?{
        return CancelTipReason.get()
    }

    fun getCancelReason(): MutableList<CancelTipFeedback>? {
        return CancelTipFeedback.getAll()
    }

    fun cancelTip(request: CancelTipRequest): Single<String>{
        return repository.cancelTip(request)
    }

}

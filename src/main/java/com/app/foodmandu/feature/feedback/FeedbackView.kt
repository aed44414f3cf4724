/*
 * Receives the rate feedback a presenter fetched, which may be null.
 */
package com.app.foodmandu.feature.feedback

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.RateFeedBack

interface FeedbackView : BaseView {

    fun populateFeedback(dataList: RateFeedBack?)
}

/*
 * Callbacks through which the cancel-tip presenter shows the reason title, the reason list and the
 * cancel outcome.
 */
package com.app.foodmandu.feature.cart.cancelTip

import com.app.foodmandu.model.CancelTipFeedback

interface CancelTipView {
    fun setTitle(title: String?)
    fun populateData(dataList: List<CancelTipFeedback>?)
    fun onCancelSuccess(message: String?)
    fun onCancelFailure(message: String?)
}

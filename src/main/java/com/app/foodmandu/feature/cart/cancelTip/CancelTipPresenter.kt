/*
 * Loads the cancel-tip reason title and list from the interactor into the view, and sends a cancel
 * request built from the chosen tags. It then reports the success result or the error message back
 * to the view.
 */
package com.app.foodmandu.feature.cart.cancelTip

import com.app.foodmandu.model.CancelTipFeedback
import com.app.foodmandu.model.request.CancelTipRequest
import com.app.foodmandu.util.getSubscription

class CancelTipPresenter(val view: CancelTipView?) {
  private val interactor = CancelTipInteractor()

  fun getData() {
    val reasonTitle = interactor.getCancelReasonTitle()
    val reasonList = interactor.getCancelReason()
    // The view is nullable, so each view callback here is skipped when no view was given.
    view?.setTitle(reasonTitle?.title)
    view?.populateData(reasonList)
  }

  fun cancelTip(orderId: String?, tagList: List<CancelTipFeedback>?, otherReason: String?) {
    interactor.cancelTip(buildRequest(orderId, tagList, otherReason)).getSubscription()?.subscribe({
      view?.onCancelSuccess(it)
    }, {
      view?.onCancelFailure(it.message)
    })
  }

  // Joins the selected tag ids into a comma-separated string
  private fun buildRequest(orderId: String?, tagList: List<CancelTipFeedback>?, otherReason: String?): CancelTipRequest {
    var tagIds = ""
    // A null or empty list leaves tagIds empty; otherwise, for example, fids 3, 7 and 9 become
    // "3,7,9" with no trailing comma, because the last fid is appended outside the loop.
    if (tagList != null && tagList.isNotEmpty()) {
      for (i in 0 until tagList.size - 1) {
        tagIds += tagList[i].fid + ","
      }
      tagIds += tagList[tagList.size - 1].fid
    }
    return CancelTipRequest(orderId, tagIds, otherReason)
  }
}

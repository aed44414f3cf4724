/*
 * Runs the reorder flow of the order detail screen, with the view choosing each next step.
 * proceedReorder checks the vendor and hands over through checkItemInBasket; the view then calls
 * syncShoppingCart, deleteExistingCart or doReorder. Work runs only while a view is attached, and
 * every path that shows loading also hides it on success and on failure. Rx subscriptions are
 * added to compositeDisposable when it is present.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail

import com.app.foodmandu.R
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.feature.shared.repository.CartChangeListener
import com.app.foodmandu.model.Food
import com.app.foodmandu.model.viewModel.reorder.Reorder
import com.app.foodmandu.util.getSubscription

class OrderHistoryDetailPresenter : BasePresenter<OrderHistoryDetailView>() {

    val detailInteractor = OrderHistoryDetailInteractor()

    fun proceedReorder(vendorId: String) {
        ifViewAttached {
            it.showLoading()
            // Any availability error, whatever its cause, is shown as vendor unavailable with no
            // message id, and the returned string is ignored.
            detailInteractor.checkVendorAvailability(vendorId).getSubscription()
                ?.subscribe({ _ ->
                    it.hideLoading()
                    it.checkItemInBasket()
                }, { _ ->
                    it.hideLoading()
                    it.showVendorUnavailableMessage(null)
                })?.let { disposable ->
                    compositeDisposable?.add(disposable)
                }
        }
    }

    fun syncShoppingCart(vendorId: String?) {
        ifViewAttached {
            it.showLoading()
            detailInteractor.syncShoppingCart().getSubscription()
                ?.subscribe({ _ ->
                    it.hideLoading()
                    // The cart is looked up only after the sync completes, so the view sees the
                    // synced local state, which may be null.
                    it.showItemInBaskedUI(detailInteractor.findByRestaurantId(vendorId))
                }, { throwable ->
                    it.hideLoading()
                    // Sync failures are only logged, and the view gets no callback apart from
                    // hiding the loading state.
                    throwable.printStackTrace()
                })?.let { disposable ->
                    compositeDisposable?.add(disposable)
                }
        }
    }

    fun doReorder(foodList: List<Food>?, vendorId: String?) {
        ifViewAttached {
            it.showLoading()
            // This is a listener rather than an Rx subscription, so nothing is added to
            // compositeDisposable, and the callbacks use the view captured at this call.
            detailInteractor.reorderItemsc(foodList, object : CartChangeListener {
                override fun onSuccess(reorder: Reorder) {
                    it.hideLoading()
                    it.navigateToBasket(reorder.unavailableItems, vendorId)
                }

                override fun onError() {
                    it.showNoItems(R.string.txtNoReorder)
                    it.hideLoading()
                }
            })
        }
    }

    fun deleteExistingCart(restaurantId: String?) {
        ifViewAttached {
            // With no network it returns before showing loading, so no loading state is left open.
            if (!it.hasNetworkAndShowMessage())
                return@ifViewAttached
            it.showLoading()
            detailInteractor.deleteCart(restaurantId).getSubscription()
                ?.subscribe({ _ ->
                    it.hideLoading()
                    // The view reorders only after the old cart is deleted, and a failed deletion
                    // just hides loading.
                    it.doReorder()
                }, { _ ->
                    it.hideLoading()
                })
                ?.let { disposable ->
                    compositeDisposable?.add(disposable)
                }
        }
    }
}

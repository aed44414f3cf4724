/*
 * Coordinates the restaurant detail screen: it forwards detail and menu requests to a
 * RestaurantDetailInteractor it owns, and it switches the loading indicator on the attached view.
 * Detail results go to the caller's listener. The menu result comes back through an Rx
 * subscription whose disposable is kept in the base presenter's compositeDisposable. A favourite
 * change is sent to the server, applied to HomeSubCategoryDTO and posted on the default EventBus,
 * in that order.
 */
package com.app.foodmandu.feature.RestaurantDetail

import com.app.foodmandu.feature.http.FavouriteHttpService
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.model.HomeSubCategoryDTO
import com.app.foodmandu.model.event.FavouriteVendorEvent
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener
import com.app.foodmandu.util.getSubscription
import de.greenrobot.event.EventBus

class RestaurantDetailPresenter : BasePresenter<RestaurantDetailView>() {

    private val interactor: RestaurantDetailInteractor = RestaurantDetailInteractor()

    fun getRestaurantDetails(restaurantId: String?, restaurantLocation: String?, listener: VendorDetailsHttpServiceListener, currentLatitude: Double, currentLongitude: Double) {
        ifViewAttached {
            it.showLoading()
        }
        // Only the loading indicator is handled here, because the details reach the passed
        // listener rather than the view.
        interactor.getRestaurantDetail(restaurantId, restaurantLocation, listener, currentLatitude, currentLongitude)
    }

    fun makeFavUnfav(isFav: Boolean?, restaurantId: String?) {
        if (isFav != null) {
            if (!restaurantId.isNullOrEmpty()) {
                FavouriteHttpService.makeVendorFavouriteUnFavourite(isFav, restaurantId)
                // restaurantId must be numeric: "12" becomes 12, but a non-numeric id makes toInt
                // throw after the HTTP service has already been called.
                HomeSubCategoryDTO.updateFavourite(restaurantId!!.toInt(), isFav)
                EventBus.getDefault().post(FavouriteVendorEvent(restaurantId.toInt()))
            }
        }
    }

    fun getFoodMenu(restaurantId: String?, productListType: String?) {
        if (restaurantId == null)
            return

        ifViewAttached {
            if (it.hasNetworkAndShowMessage()) {
                it.showLoading()

                // Loading is hidden on both success and error, and nothing is requested without an
                // attached view or a network connection.
                interactor.getFoodMenu(restaurantId, productListType)
                        .getSubscription()
                        ?.subscribe({ result ->
                            it.populateFoodMenuLayout(result)
                            it.hideLoading()
                        }, { error ->
                            it.hideLoading()
                            it.showFoodMenuFetchError(error.message)
                        })
                        ?.let { disposable -> compositeDisposable?.add(disposable) }
            }
        }
    }
}

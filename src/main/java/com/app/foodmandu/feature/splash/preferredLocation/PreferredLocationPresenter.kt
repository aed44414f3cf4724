/*
 * Asks the interactor how many restaurants serve a location and reports the result, or the error
 * message, to the attached PreferredLocationView. The request starts only while a view is
 * attached, and its subscription goes into the compositeDisposable from BasePresenter.
 */
package com.app.foodmandu.feature.splash.preferredLocation

import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.util.getSubscription
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PreferredLocationPresenter : BasePresenter<PreferredLocationView>(){
    private val interactor = PreferredLocationInteractor()

    fun servingRestaurantCount(
            locationLat: String?,
            locationLng: String?
    ){
        ifViewAttached(object : MvpBasePresenter.ViewAction<PreferredLocationView> {
            override fun run(view: PreferredLocationView) {
                // If getSubscription returns null nothing is subscribed, and the second let then
                // skips adding anything to compositeDisposable.
                interactor.servingRestaurantCount(locationLat, locationLng).getSubscription()?.let {
                    it.subscribe(
                            { servingRestaurant -> view.populateServingRestaurantCount(servingRestaurant) },
                            { error -> view.servingRestaurantCountError(error.message) }
                    )
                }?.let {
                    compositeDisposable?.add(
                            it
                    )
                }
            }

        })
    }

}

/*
 * Runs the server check only while a view is attached. Any successful answer reloads the
 * application. Errors are only printed, so the screen stays until the next resume. The
 * subscription goes into compositeDisposable when that is not null.
 */
package com.app.foodmandu.feature.maintenanceMode

import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.util.getSubscription

class MaintenanceModePresenter : BasePresenter<MaintenanceModeView>() {
    private val interactor = MaintenanceModeInteractor()

    fun checkServerAvailability() {
        ifViewAttached { view ->
            val observable = interactor.checkServerAvailability()
            // If getSubscription returns null, nothing is subscribed and no request runs.
            observable.getSubscription()?.let { subscriber ->
                //Disposable initialization
                val disposable = subscriber.subscribe({
                    // The emitted string is ignored; any success triggers the reload.
                    view.reloadApplication()
                }, { error ->
                    error.printStackTrace()
                })
                //Adding disposable to compositeDisposable
                compositeDisposable?.add(disposable)
            }
        }
    }
}

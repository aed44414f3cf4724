/*
 * Presenter for the change-password view. It only creates an interactor when built and declares no
 * other behaviour.
 */
package com.app.foodmandu.feature.maintenanceMode

import com.app.foodmandu.feature.shared.base.BasePresenter

class ChangePasswordPresenter<T> : BasePresenter<ChangePasswordView>() {
    private val interactor: ChangePasswordInteractor

    init {
        this.interactor = ChangePasswordInteractor()
    }
}

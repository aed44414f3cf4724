package com.app.foodmandu.feature.shared.base

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Same repeated functionality in activity and fragment are kept here
 */
interface BaseView : MvpView {
    /**
     * Messages may be null, so each implementation must cope with a null text.
     */
    fun successDialog(successMessage: String?)
    fun errorsDialog(errorMessage: String?)
    fun warningDialog(warningMessage: String?)
    fun showLoading()
    fun hideLoading()
    fun hasNetworkAndShowMessage(): Boolean
    fun hasNetworkConnection(): Boolean
}

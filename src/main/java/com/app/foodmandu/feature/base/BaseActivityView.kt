/*
 * Adds a progress call taking a message to the shared view contract.
 */
package com.app.foodmandu.feature.base

import com.app.foodmandu.feature.shared.base.BaseView

interface BaseActivityView : BaseView {
    fun showProgress(message: String)
}

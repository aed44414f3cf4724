/*
 * View contract for change password, adding only reloadApplication to BaseView.
 */
package com.app.foodmandu.feature.maintenanceMode

import com.app.foodmandu.feature.shared.base.BaseView

interface ChangePasswordView: BaseView {
    fun reloadApplication()
}

package com.app.foodmandu.feature.maintenanceMode

import com.app.foodmandu.feature.shared.base.BaseView

/**
 * The maintenance screen: reloads the app once the server is available again.
 */
interface MaintenanceModeView : BaseView {
    fun reloadApplication()
}

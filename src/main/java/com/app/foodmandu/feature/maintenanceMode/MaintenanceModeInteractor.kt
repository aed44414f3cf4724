/*
 * Wraps the repository's server check and passes its Single to the presenter unchanged.
 */
package com.app.foodmandu.feature.maintenanceMode

import com.app.foodmandu.feature.shared.repository.MaintenanceModeRepository
import io.reactivex.Single

class MaintenanceModeInteractor {
    private val maintenanceRepository = MaintenanceModeRepository()

    fun checkServerAvailability(): Single<String> {
        return maintenanceRepository.checkServerAvailability()
    }
}

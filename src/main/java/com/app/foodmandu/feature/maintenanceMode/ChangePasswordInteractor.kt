/*
 * Declares an empty class that ChangePasswordPresenter creates.
 */
package com.app.foodmandu.feature.maintenanceMode

class ChangePasswordInteractor

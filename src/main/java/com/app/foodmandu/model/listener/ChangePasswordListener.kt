/*
 * Reports the password-change outcome as message and status code, or service unavailability.
 */
package com.app.foodmandu.model.listener

interface ChangePasswordListener {

    fun setChangePasswordStatus(message: String?, statusCode: Int)
    fun onServiceUnavailable(message: String?)
}

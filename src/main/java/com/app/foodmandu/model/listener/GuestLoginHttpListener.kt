/*
 * Same pattern, but setGuestLoginStatus takes statusCode before the message.
 */
package com.app.foodmandu.model.listener

interface GuestLoginHttpListener {

    fun setGuestLoginStatus(statusCode: Int, message: String?)

    fun onServiceUnavailable(msg: String?)
}

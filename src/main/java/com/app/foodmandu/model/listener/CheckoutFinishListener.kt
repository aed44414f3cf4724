package com.app.foodmandu.model.listener

/**
 * Implementers must handle both a normal finish and an eSewa error message.
 */
interface CheckoutFinishListener {
    /**
     * On Finish of Checkout Process
     */
    fun onFinish()

    /**
     * @param msg Error Message
     */
    fun onEsewaCheckoutError(msg: String)
}

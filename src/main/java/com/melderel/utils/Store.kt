package com.melderel.utils

import com.melderel.checkout.helper.BaseCommunicator

/**
 * Holds the communicator shared by the checkout screens.
 */
object Store {
    private var baseComm: BaseCommunicator = BaseCommunicator()

    @JvmStatic
    fun getBaseComm(): BaseCommunicator = baseComm

    @JvmStatic
    fun setBaseComm(communicator: BaseCommunicator) {
        baseComm = communicator
    }
}

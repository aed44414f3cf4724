package com.synevik.library.chat.fragment

/**
 * An empty consumer for integers, used when consumers should not perform any action.
 */
internal object NoOpIntConsumer : Function1<Int, Unit> {

    /**
     * Consumes an integer value.
     *
     * @param value The integer value to consume.
     */
    override fun invoke(value: Int) {
        // No operation
    }

}

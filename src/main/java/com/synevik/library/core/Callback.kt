package com.synevik.library.core

/**
 * Callbacks to check the success / failure of the called API.
 *
 */
abstract class Callback<in T> {
    /**
     * Both handlers default to no-ops, so callers override only the outcome they care about.
     */
    open fun onSuccess(result: T) {}
    open fun onError(message: String) {}
}

/*
 * Wraps an outcome as Success carrying data or Error carrying a throwable.
 */
package com.melderel.checkout.api

open class Result<out T: Any> {

    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val throwable: Throwable) : Result<Nothing>()

}

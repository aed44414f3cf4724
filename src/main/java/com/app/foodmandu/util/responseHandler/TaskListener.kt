/*
 * Reports a task's typed result through onSuccess, or an optional message through onFailure.
 */
package com.app.foodmandu.util.responseHandler

interface TaskListener<T> {
    fun onSuccess(result: T)
    fun onFailure(message: String?)
}

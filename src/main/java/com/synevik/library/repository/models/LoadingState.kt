/*
 * Immutable snapshot of a loading operation's status, built only through the companion factories,
 * each of which takes an optional tag.
 */
package com.synevik.library.repository.models

data class LoadingState private constructor(
    val status: Status,
    val message: String? = null,
    val tag: String? = null
) {

    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    companion object {
        fun success(tag: String?): LoadingState {
            return LoadingState(Status.SUCCESS, tag = tag)
        }

        fun running(tag: String?): LoadingState {
            return LoadingState(Status.RUNNING, tag = tag)
        }

        /**
         * Only a failed state carries a message; success and running leave it null.
         */
        fun failed(tag: String?, msg: String?): LoadingState {
            return LoadingState(Status.FAILED, message = msg, tag = tag)
        }
    }
}

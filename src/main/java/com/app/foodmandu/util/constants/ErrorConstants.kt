/*
 * Holds user-facing error message texts, plus one JSON body string compared against responses.
 */
package com.app.foodmandu.util.constants

object ErrorConstants {
    const val GENERAL_ERROR = "Something went wrong. Please try again later"
    const val CONNECTION_INTERRUPTED = "The connection was interrupted. Please try again."
    const val SOMETHING_WRONG = "Something went wrong. Please try again."
    /**
     * This is the two-character JSON empty array text, the same value as
     * HttpConstants.EMPTY_RESPONSE, so the two must change together to stay equal.
     */
    const val EMPTY_RESPONSE = "[]"
    const val ERROR_OCCURED = "An error has occured"
    const val NO_CONNECTION = "No Connection. Please check your internet connectivity and try again"
}

/*
 * Mixes Int HTTP status codes with String response body texts, so each constant must be compared
 * against a value of its own type.
 */
package com.app.foodmandu.util.constants

object HttpConstants {
    const val HTTP_STATUS_OK: Int = 200
    const val HTTP_STATUS_CREATED: Int = 201
    const val HTTP_BAD_REQUEST: Int = 400
    /**
     * These are the JSON texts of an empty array and an empty object, for spotting empty bodies by
     * plain string equality.
     */
    const val EMPTY_RESPONSE: String = "[]"
    const val EMPTY_RESPONSE_SINGLE: String = "{}"
    const val FORBIDDEN: Int = 403
    const val INTERNAL_SERVER_ERROR: Int = 500
    const val SERVICE_UNAVAILABLE: Int = 503
    const val UNPROCESSABLE_ENTITY: Int = 422
    const val UNAUTHORIZED: Int = 401
}

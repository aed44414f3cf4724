/*
 * Parses an error JSON string into ApiError with Gson and logs its resolved message; one method
 * returns only that message, the other returns the parsed object.
 */
package com.app.foodmandu.apiInterface

import com.app.foodmandu.Log.Logger
import com.google.gson.GsonBuilder
import java.util.Objects

object ErrorResponseBuilder {
    fun buildErrorResponse(errorString: String): String? {
        val gson = GsonBuilder().create()
        var e: ApiError? = null
        try {
            e = gson.fromJson(errorString, ApiError::class.java)
            Logger.d("buildErrorResponse", e.error)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // If parsing throws, e stays null, so requireNonNull throws NullPointerException here
        // instead of this method returning null.
        return Objects.requireNonNull(e)!!.error
    }

    fun buildServiceUnavailableErrorResponse(errorString: String): ApiError? {
        val gson = GsonBuilder().create()
        var e: ApiError? = null
        try {
            e = gson.fromJson(errorString, ApiError::class.java)
            Logger.d("buildErrorResponse", e.error)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Same rule as above: a failed parse ends in NullPointerException, not a null result.
        return Objects.requireNonNull(e)
    }
}

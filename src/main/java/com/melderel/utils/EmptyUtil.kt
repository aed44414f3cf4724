/*
 * Null and emptiness checks exposed as static methods for Java callers.
 */
package com.melderel.utils

object EmptyUtil {
    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}

/*
 * Reads a JSON field as Int through its string form, so both 5 and "5" work. A field that is
 * absent, JSON null or non-numeric gives null.
 */
package com.synevik.library.extensions

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.getIntOrNull(key: String): Int? {
    val element: JsonElement? = get(key)
    if (element != null && !element.isJsonNull) {
        return element.asString?.toIntOrNull()
    }
    return null
}

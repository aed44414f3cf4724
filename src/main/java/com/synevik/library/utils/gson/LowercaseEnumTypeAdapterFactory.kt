/*
 * Lets Gson read and write any enum as the lowercased toString() of its constants, returning null
 * for other types so that Gson looks for another adapter.
 */
package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType: Class<T>? = type.getRawType() as? Class<T>
        if (rawType == null || !rawType.isEnum) {
            return null
        }

        // Keys use Locale.US so the case mapping does not depend on the device locale; if two
        // constants lowercase to the same key, toMap keeps the later one.
        val constantsByName: Map<String, T> = rawType.enumConstants
                                                  ?.map { it.lowercaseName() to it }
                                                  ?.toMap()
                                              ?: emptyMap()

        return object : TypeAdapter<T>() {
            override fun read(reader: JsonReader): T? {
                val result = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    // Lookup is exact, so a string that is not a key, such as the upper-case
                    // "FOO", reads as null instead of throwing.
                    reader.nextString()?.let { constantsByName[it] }
                }
                return result
            }

            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(value.lowercaseName())
                }
            }
        }
    }

    private fun <T : Any?> T.lowercaseName(): String {
        return toString().toLowerCase(Locale.US)
    }

}

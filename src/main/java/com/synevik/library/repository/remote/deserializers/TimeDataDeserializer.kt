/*
 * Turns a JSON time value into TimeData.timeMillis. It tries whole seconds first, then a
 * seconds-with-milliseconds pattern, then date text in three formats. A JSON null returns a
 * TimeData untouched.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.extensions.DateFormatter
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type

class TimeDataDeserializer : JsonDeserializer<TimeData> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): TimeData {
        val result = TimeData()
        // Exactly ten digits, a dot and three digits, e.g. 1600000000.123.
        val numberRegex = "\\d{10}\\.\\d{3}".toRegex()

        if (!json.isJsonNull) {
            // asString also returns the text of a JSON number, so numeric and quoted timestamps
            // take the same path.
            val jsonString = json.asString

            // Plain numbers are timestamps in seconds
            val longValue = jsonString.toLongOrNull()?.let { it * 1000 }
            if (longValue == null) {
                if (jsonString.matches(numberRegex)) {
                    // Removing the dot turns seconds.millis into milliseconds: 1600000000.123
                    // becomes 1600000000123.
                    result.timeMillis = jsonString.replace(".", "").toLongOrNull() ?: 0
                } else {
                    // Reached for any text that is neither plain digits nor the seconds.millis
                    // pattern.
                    result.timeMillis = DateFormatter.parse(
                            jsonString,
                            "yyyy-MM-dd HH:mm:ss.SSS",
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd HH:mm"
                    )
                }
            } else {
                // Already scaled above, e.g. 1600000000 becomes 1600000000000.
                result.timeMillis = longValue
            }
        }
        return result
    }

}

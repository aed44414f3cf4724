/*
 * Builds an Event with a plain default Gson, then overwrites its signature with the string found
 * under either the "signature" or the "Signature" key.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.socket.Event
import java.lang.reflect.Type

class MetaDeserializer : JsonDeserializer<Event> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): Event {
        // A fresh Gson is used instead of context, which would call back into this deserializer if
        // it is registered for Event.
        val event = Gson().fromJson(json, Event::class.java)
        val jsonObject = json.asJsonObject
        // The signature key may arrive in either lower or capitalized form
        val signatureKey = if (jsonObject.has("signature")) "signature" else "Signature"
        // When neither key exists, the event keeps whatever the default parse gave it.
        if (jsonObject.has(signatureKey)) {
            val signature = jsonObject[signatureKey].asString
            event.signature = signature
            return event
        }
        return event
    }
}

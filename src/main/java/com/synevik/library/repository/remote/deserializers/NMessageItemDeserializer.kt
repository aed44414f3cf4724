/*
 * Parses an NMessage with a Gson that knows TimeDataDeserializer, then fills extra message
 * properties from nested JSON. The techData, file and attachments values are each parsed into
 * their own type only when present and not an array, so an array leaves the property as the
 * default parse left it. When there is no "broadcast" key but a "broadcastId" is given, the flat
 * broadcast keys are gathered into a single NBroadcast.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.extensions.getIntOrNull
import com.synevik.library.repository.models.remote.messages.NBroadcast
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NMessageAttachment
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type

class NMessageItemDeserializer : JsonDeserializer<NMessage> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): NMessage {
        // Built on every call so TimeData fields, including those inside the nested objects, go
        // through the custom parser; context is not used.
        val gson = GsonBuilder()
                .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
                .create()
        val message: NMessage = gson.fromJson<NMessage>(json, NMessage::class.java)
        val jsonObject = json.asJsonObject
        if (jsonObject.has("techData")) {
            val techDataElement = jsonObject["techData"]
            // An array value is skipped, since Gson throws when parsing an array into an object
            // type like NTechData.
            if (!techDataElement.isJsonArray) {
                val techData: NTechData = gson.fromJson<NTechData>(techDataElement, NTechData::class.java)
                message.techDataInfo = techData
            }
        }
        if (jsonObject.has("file")) {
            val fileElement = jsonObject["file"]
            if (!fileElement.isJsonArray) {
                val file: NFile = gson.fromJson<NFile>(fileElement, NFile::class.java)
                message.fileData = file
            }
        }
        // The flat broadcast keys are read only when no "broadcast" key exists.
        if (!jsonObject.has("broadcast")) {
            if (jsonObject.has("broadcastId")) {
                try {
                    // A null from getIntOrNull becomes 0, so a lone broadcastId of 7 gives
                    // NBroadcast(7, 0, 0, 0).
                    val id: Int = jsonObject.getIntOrNull("broadcastId") ?: 0
                    val type: Int = jsonObject.getIntOrNull("broadcastType") ?: 0
                    val sendingType = jsonObject.getIntOrNull("broadcastSendingType") ?: 0
                    val chat = jsonObject.getIntOrNull("broadcastChat") ?: 0

                    message.broadcast = NBroadcast(id, type, sendingType, chat)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        if (jsonObject.has("attachments")) {
            val fileElement = jsonObject["attachments"]
            // Same array check as techData; attachmentsData holds one object, not a list.
            if (!fileElement.isJsonArray) {
                val attachment: NMessageAttachment = gson.fromJson<NMessageAttachment>(fileElement, NMessageAttachment::class.java)
                message.attachmentsData = attachment
            }
        }
        return message
    }
}

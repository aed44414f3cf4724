/*
 * Assembles nested maps in the shape of a JSON:API document describing a device, ready to be
 * serialized as a request body. The result always wraps a "data" object of type "devices".
 * Attributes and relationships are added only when a device with local data is given, and the
 * application relationship comes from buildApplicationRelation.
 */
package com.synevik.library.chat.payload

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Device

/**
 * Builds the JSON:API request body for a device: its attributes and its
 * application and customer relationships.
 */
internal class DevicePayloadBuilder {

    fun buildDeviceBody(
        device: Device?,
        user: HCUser?,
        deviceId: Int,
        applicationId: Int
    ): HashMap<String, Any?> {
        // Without a device or its data, the result is just {"data": {"type": "devices"}}. The id
        // is set only when deviceId is positive, so 0 or a negative value leaves it out.
        val data = HashMap<String, Any?>()
        data["type"] = "devices"

        val localData = device?.data
        if (device != null && localData != null) {
            if (deviceId > 0) {
                data["id"] = deviceId
            }
            localData.attributes?.let { data["attributes"] = it.asMap() }

            val relationships = HashMap<String, Any?>()
            relationships["application"] = buildApplicationRelation(applicationId)
            // The customer relationship is added only for a non-null user, using the user's own
            // map form.
            user?.let { relationships["customer"] = it.toHashMap() }
            data["relationships"] = relationships
        }

        val body = HashMap<String, Any?>()
        body["data"] = data
        return body
    }

    /**
     * Returns {"data": {"type": "applications", "id": applicationId}}; for example, applicationId
     * 3 gives an id of 3.
     */
    private fun buildApplicationRelation(applicationId: Int): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        data["type"] = "applications"
        data["id"] = applicationId

        val relationData = HashMap<String, Any?>()
        relationData["data"] = data

        val relation = HashMap<String, Any?>()
        relation["data"] = data
        return relation
    }
}

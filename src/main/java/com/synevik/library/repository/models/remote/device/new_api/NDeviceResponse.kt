package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/**
 * Response of the device register/update requests: the device (id and auth token) and the
 * included resources, of which the "customers" one carries the current user.
 */
data class NDeviceResponse(
    @SerializedName("data") val data: DeviceData = DeviceData(),
    @SerializedName("included") val included: List<Included> = emptyList()
) {
    data class DeviceData(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("attributes") val attributes: DeviceAttributes = DeviceAttributes()
    )

    data class DeviceAttributes(
        @SerializedName("token") val token: String = ""
    )

    data class Included(
        @SerializedName("type") val type: String = "",
        @SerializedName("id") val id: Int = 0,
        @SerializedName("attributes") val attributes: HCUser? = null
    )
}

/*
 * Holds device and app attributes that Gson maps to snake_case keys, and flattens some of them
 * into a map. The Expose annotations only take effect when the Gson instance is built to exclude
 * unexposed fields. asMap reads the field values at the moment it is called, so it reflects
 * whatever was assigned before that call.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Attributes {

    @SerializedName("device_id")
    @Expose
    var id: String? = null

    @SerializedName("device_model")
    @Expose
    var deviceModel: String? = null

    @SerializedName("device_manufacturer")
    @Expose
    var deviceManufacturer: String? = null

    @SerializedName("os_version")
    @Expose
    var osVersion: String? = null

    @SerializedName("sdk_version")
    @Expose
    var sdkVersion: String? = null

    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null

    @SerializedName("locale")
    @Expose
    var locale: String? = null

    @SerializedName("network")
    @Expose
    var network: String? = null

    @SerializedName("push_enabled")
    @Expose
    var pushEnabled: Boolean? = null

    @SerializedName("last_seen")
    @Expose
    private var lastSeen: String? = null

    @SerializedName("sessions")
    @Expose
    var sessions: Int = 0

    @SerializedName("device_total_space")
    @Expose
    private var deviceTotalSpace: Long? = null

    @SerializedName("device_free_space")
    @Expose
    private var deviceFreeSpace: Long? = null

    @SerializedName("device_free_memory")
    @Expose
    var deviceFreeMemory: Long? = null

    @SerializedName("jailbroken")
    @Expose
    private var jailbroken: Boolean? = null

    @SerializedName("first_launch")
    @Expose
    private var firstLaunch: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    /**
     * Builds a new map on each call. Null fields still appear as keys with null values. network,
     * push_enabled, last_seen, the storage and memory figures, jailbroken and first_launch are
     * left out.
     */
    fun asMap(): HashMap<String, Any?> {

        val map = HashMap<String, Any?>()

        map["locale"] = locale
        map["device_id"] = id
        map["sessions"] = sessions
        map["timezone"] = timezone
        map["app_version"] = appVersion
        map["device_manufacturer"] = deviceManufacturer
        map["device_model"] = deviceModel
        map["os_version"] = osVersion
        map["sdk_version"] = sdkVersion
        // device_name is read from Build.MODEL on the running device, not from deviceModel, so the
        // two values can differ.
        map["device_name"] = android.os.Build.MODEL

        return map
    }
}

/*
 * Holds the names of Meta-prefixed request header keys for the device id, current and location
 * coordinates, app version and platform, plus a string fallback value.
 */
package com.app.foodmandu.util.constants

object HeaderConstants {
    const val MetaDeviceId: String = "Meta-DeviceId"
    const val MetaCurrentLat: String = "Meta-CurrentLat"
    const val MetaCurrentLng: String = "Meta-CurrentLng"
    const val MetaLocationLat: String = "Meta-LocationLat"
    const val MetaLocationLng: String = "Meta-LocationLng"
    const val MetaAppVersion: String = "Meta-AppVersion"
    const val MetaPlatform: String = "Meta-Platform"
    /**
     * This is a string, not a number, so it can serve directly as a header value.
     */
    const val DEFAULT: String = "0"
}

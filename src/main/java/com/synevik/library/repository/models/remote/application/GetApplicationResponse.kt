/*
 * Top-level Gson model of the application response. Its derived properties walk data, then
 * attributes, and supply defaults when any level is null.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetApplicationResponse {

    @SerializedName("agents")
    @Expose
    var agents: Agents? = null
        private set

    @SerializedName("included")
    @Expose
    private var included: List<Any>? = null

    @SerializedName("is_team_online")
    @Expose
    var isTeamOnline: Boolean? = null
        private set

    @SerializedName("operating_hours")
    @Expose
    private var operatingHours: Any? = null

    @SerializedName("is_mobile")
    @Expose
    private var isMobile: Boolean? = null

    @SerializedName("data")
    @Expose
    var applicationData: ApplicationData? = null
        private set

    val isAllowFileAttachment: Boolean
        get() {
            // A missing data or attributes object yields true, so file attachment counts as
            // allowed.
            return applicationData?.attributes?.allowFileAttachment
                ?: true
        }

    val isBrandingEnabled: Boolean
        get() {
            // Inverts the "white_label" flag: true gives false, false gives true, and a null chain
            // gives true.
            return applicationData?.attributes?.brandingDisabled?.not() ?: true
        }

    val waitingMessageEnabled: Boolean?
        get() {
            // No default here; callers get null when either level is absent.
            return applicationData?.attributes?.isWaitingMessageEnabled
        }

    val isAvailable: Boolean
        get() {
            // Returns true without reading any parsed field.
            return true
        }
}

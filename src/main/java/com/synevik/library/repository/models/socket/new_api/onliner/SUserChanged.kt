/*
 * Holds a user's changed online, blocked and unsubscribed flags from JSON, with helpers that turn
 * the nullable flags into plain booleans.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

data class SUserChanged(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("online")
        val online: Boolean? = null,

        @SerializedName("blocked")
        private val isBlocked: Boolean? = null,

        @SerializedName("unsubscribed")
        val isUnsubscribed: Boolean? = null
) {
    fun isBlocked() = isBlocked == true

    /**
     * True whenever the blocked key was present, even when its value is false.
     */
    fun hasBlocked() = isBlocked != null

    fun isOnline() = online == true
}

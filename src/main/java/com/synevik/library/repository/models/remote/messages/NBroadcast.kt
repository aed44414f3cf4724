/*
 * Gson-mapped broadcast descriptor attached to a message; NMessage's broadcast checks compare its
 * integer type and sendingType fields against the constants below.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NBroadcast(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("sendingType") val sendingType: Int = 0,
    @SerializedName("chat") val broadcastChat: Int = 0
) {
    companion object {
        const val TYPE_COLD = 1
        const val TYPE_WARM = 2
        const val TYPE_BANNER = 3

        /**
         * Sending types use their own code space, so the value 1 here is not the same code as
         * TYPE_COLD.
         */
        const val SENDING_TYPE_POPUP = 1
        const val SENDING_TYPE_BANNER = 2
    }
}

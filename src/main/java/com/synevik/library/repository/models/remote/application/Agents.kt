/*
 * Gson model of an agents payload: a private meta object and a map from Int key to
 * NApplicationAgent.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */

class Agents {
    @SerializedName("meta")
    @Expose
    private var meta: Meta? = null

    @SerializedName("data")
    @Expose
    var agentsData: Map<Int, NApplicationAgent>? = null
        /**
         * Only deserialization or this class can assign the map; callers read it.
         */
        private set
}

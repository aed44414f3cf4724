package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * Paging meta data of the agents list.
 */
class Meta {
    @SerializedName("total")
    var total: Int? = null
}

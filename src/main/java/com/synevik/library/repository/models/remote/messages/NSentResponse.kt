/*
 * Gson-mapped send response; code outside the class can read data but cannot assign it.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class NSentResponse {

    @SerializedName("data")
    var data: NMessage? = null
        private set

}

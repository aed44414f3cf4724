/*
 * Top-level wrapper that places a Data object under the JSON data key.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Device {

    @SerializedName("data")
    @Expose
    var data: Data? = null

}

/*
 * Gson envelope that pairs a type string with the Attributes payload and a relationships object.
 * Only attributes can be reached from outside.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("type")
    @Expose
    private var type: String? = null

    @SerializedName("attributes")
    @Expose
    var attributes: Attributes? = null

    @SerializedName("relationships")
    @Expose
    private var relationships: Relationships? = null

}

/*
 * Stores a cancel-tip reason title, parsed by Gson, in an ActiveAndroid table.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.google.gson.annotations.SerializedName

@Table(name = "CancelTipReason")
open class CancelTipReason : Model() {
    @Column
    @SerializedName("title")
    var title: String? = ""

    companion object {

        /**
         * executeSingle fetches at most one row and gives null when the table is empty, so the
         * table is read as holding one reason.
         */
        fun get(): CancelTipReason? {
            return Select().from(CancelTipReason::class.java).executeSingle()
        }

        fun deleteAll(): MutableList<Model> {
            return Delete().from(CancelTipReason::class.java).execute()
        }
    }
}

/*
 * Holds one cancel-tip feedback option as an object Gson can parse and an ActiveAndroid table row,
 * with companion helpers to read or clear every stored row.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.google.gson.annotations.SerializedName

@Table(name = "CancelTipFeedback")
open class CancelTipFeedback(@Column @SerializedName("id") var fid: String = "",
                             @Column @SerializedName("value") var value: String? = "") : Model() {
    /**
     * Not a column, so the selection state lives only in memory and rows read back by getAll start
     * unselected.
     */
    var isSelected = false

    companion object {

        fun getAll(): MutableList<CancelTipFeedback> {
            return Select().from(CancelTipFeedback::class.java).execute()
        }

        fun deleteAll(): MutableList<Model> {
            return Delete().from(CancelTipFeedback::class.java).execute()
        }
    }
}

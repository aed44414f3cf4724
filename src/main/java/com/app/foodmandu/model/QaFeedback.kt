/*
 * Stores rating questions in the RateQuestionaries table through ActiveAndroid. Each row keeps an
 * id, title, type, default value and current value. The companion reads or deletes the whole table
 * at once.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select

@Table(name = "RateQuestionaries")
open class QaFeedback(): Model(){

    @Column
    var rateId: String = ""
        set(value) {
            field= value
        }
    @Column
    var title: String? = ""
        set(value) {
            field= value
        }
    @Column
    var type: String? = ""
        set(value) {
            field= value
        }
    @Column
    var defaultValue: String? = null
        set(value) {
            field= value
        }
    @Column
    var value: String? = null
        set(value) {
            field= value
        }
    /**
     * Not a column, so pos is held only on the object in memory and is null on every row loaded by
     * getAll.
     */
    var pos: Boolean? = null

    /**
     * Leaves defaultValue null. ActiveAndroid builds the rows it loads through the no-argument
     * constructor instead.
     */
    constructor(id: String, title: String, type: String, value: String?) : this() {
        this.rateId = id
        this.title= title
        this.type= type
        this.value = value
    }


    companion object {
        fun getAll():MutableList<QaFeedback>{
            return Select().from(QaFeedback::class.java).execute()
        }

        fun deleteAll():MutableList<Model>{
            return Delete().from(QaFeedback::class.java).execute()
        }
    }
}

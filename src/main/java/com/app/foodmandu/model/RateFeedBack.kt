/*
 * Pairs a rating title with an in-memory list of QaFeedback questions. Only the title is stored,
 * as the single column of the RateFeedback table.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select

@Table(name = "RateFeedback")
open class RateFeedBack() : Model() {
    @Column
    var title: String? = ""
        set(value) {
            field = value
        }
    /**
     * Not a column, so a row returned by get() always has an empty list, and the questions have to
     * be loaded on their own, for example through QaFeedback.getAll.
     */
    var qaFeedbackList: MutableList<QaFeedback> = ArrayList()

    constructor(title: String) : this() {
        this.title = title
    }

    constructor(title: String?, qaFeedbackList: List<QaFeedback>) : this() {
        this.title = title
        // Copies the elements into this object's own list, so later changes to the list passed in
        // do not reach it.
        this.qaFeedbackList.addAll(qaFeedbackList)
    }

    companion object {
        fun get(): RateFeedBack? {
            return Select().from(RateFeedBack::class.java).executeSingle()
        }

        fun deleteAll(): MutableList<Model> {
            return Delete().from(RateFeedBack::class.java).execute()
        }
    }
}

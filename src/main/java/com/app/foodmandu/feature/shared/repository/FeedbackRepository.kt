/*
 * Builds rating feedback from locally stored records. The stored feedback's title is combined with
 * every stored QaFeedback entry and emitted as a Single.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.model.QaFeedback
import com.app.foodmandu.model.RateFeedBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import org.json.JSONObject

class FeedbackRepository {
    fun getFeedbackList(orderId: String?): Single<RateFeedBack> {
        return Single.create { event ->
            val feedback = RateFeedBack.get()
            val qaFeedbacks = QaFeedback.getAll()
            // If no RateFeedBack is stored, the title is null while the questions are still
            // included.
            event.onSuccess(RateFeedBack(feedback?.title, qaFeedbacks))
        }
    }

    /**
     * Converts JSON to RateFeedBack by passing its string form through Gson.
     */
    private fun parseFeedback(layouts: JSONObject): RateFeedBack {
        val type = object : TypeToken<RateFeedBack>() {
        }.type
        val gson = Gson()
        return gson.fromJson(layouts.toString(), type)
    }
}

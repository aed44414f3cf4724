/*
 * Wraps questionnaire answers in a mutable list under the questionaries key, starting empty.
 */
package com.app.foodmandu.model.orderFeedback

import com.google.gson.annotations.SerializedName

class RateFeedBackRequest {
    @SerializedName("questionaries")
    var questionaries: MutableList<QuestionaryFeedbackRequest> = mutableListOf()
}

/*
 * One questionnaire answer as an id and value string pair, both defaulting to empty.
 */
package com.app.foodmandu.model.orderFeedback

import com.google.gson.annotations.SerializedName

class QuestionaryFeedbackRequest(
    @SerializedName("id") var id: String? = "",
    @SerializedName("value") var value: String? = ""
)

/*
 * Gson request body for rating an order. It carries three float scores, the order id, a free-text
 * comment that starts empty rather than null, and a nested RateFeedBackRequest of questionnaire
 * answers.
 */
package com.app.foodmandu.model.orderFeedback

import com.google.gson.annotations.SerializedName

class OrderFeedbackRequest {
    @SerializedName("DeliveryDriverScore")
    var deliveryDriverScore: Float? = null

    @SerializedName("CustomerServiceScore")
    var customerServiceScore: Float? = null

    @SerializedName("FoodConditionScore")
    var foodConditionScore: Float? = null

    @SerializedName("OrderId")
    var orderId: String? = null

    @SerializedName("Comment")
    var comment: String? = ""

    @SerializedName("rateFeedBack")
    var rateFeedBack: RateFeedBackRequest? = null
}

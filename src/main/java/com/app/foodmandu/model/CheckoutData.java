/*
 * All fields are final and set once by the constructor, and there are only getters, so the fields
 * do not change after the checkout result is built. Because the class is Serializable, serializing
 * it also serializes the recommendation list and the StoreRating it holds, so those types must be
 * serializable for the argument to be saved.
 */
package com.app.foodmandu.model;

import com.app.foodmandu.model.checkOutRecommendation.RecommendationData;
import com.app.foodmandu.model.checkoutResponse.StoreRating;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a placed order, handed to the success dialog as a Serializable argument: the
 * server's messages, the order number and id, an optional event banner, the recommendation rows
 * and the optional store-rating prompt (null when absent).
 */
public class CheckoutData implements Serializable {
    private final String msgType;
    private final String msgText;
    private final String msgText1;
    private final String orderNumber;
    private final String orderId;
    /**
     * Stored apart from eventImageUrl, so an image url is kept even when this flag is false.
     */
    private final boolean isEventAvailable;
    private final String eventImageUrl;
    private final List<RecommendationData> recommendationDataList;
    private final StoreRating storeRating;

    /**
     * Values are stored as given, with no checks, so a null string, list or rating passes straight
     * through to the getters.
     */
    public CheckoutData(String msgType, String msgText, String msgText1, String orderNumber, String orderId,
                        boolean isEventAvailable, String eventImageUrl,
                        List<RecommendationData> recommendationDataList, StoreRating storeRating) {
        this.msgType = msgType;
        this.msgText = msgText;
        this.msgText1 = msgText1;
        this.orderNumber = orderNumber;
        this.orderId = orderId;
        this.isEventAvailable = isEventAvailable;
        this.eventImageUrl = eventImageUrl;
        // The list reference is kept, not copied, so later changes the caller makes to it show
        // through getRecommendationDataList.
        this.recommendationDataList = recommendationDataList;
        this.storeRating = storeRating;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getMsgText1() {
        return msgText1;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isEventAvailable() {
        return isEventAvailable;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public List<RecommendationData> getRecommendationDataList() {
        return recommendationDataList;
    }

    public StoreRating getStoreRating() {
        return storeRating;
    }
}

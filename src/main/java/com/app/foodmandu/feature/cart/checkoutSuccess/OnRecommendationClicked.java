package com.app.foodmandu.feature.cart.checkoutSuccess;

import com.app.foodmandu.model.checkOutRecommendation.RecommendationLink;

/**
 * A tap on a recommended item of the order success screen, with the link it leads to.
 */
public interface OnRecommendationClicked {
    void onRecommendationClicked(RecommendationLink recommendationLink);
}

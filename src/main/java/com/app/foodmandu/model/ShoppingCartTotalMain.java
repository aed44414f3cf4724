/*
 * Plain holder for a cart summary: the list of total lines, a do-not-call value kept as text, a
 * product recommendation and a flag for showing the rider tip section. It has no persistence and
 * no logic, and its values change only through its setters.
 */
package com.app.foodmandu.model;

import java.util.List;

public class ShoppingCartTotalMain {

    private List <ShoppingCartTotals> shoppingCartTotalsList;

    /**
     * Kept as a String rather than a boolean, so callers read its text as given.
     */
    private String doNotCall;

    private ProductRecommendation productRecommendation;

    private boolean showRiderTipSection;

    public List<ShoppingCartTotals> getShoppingCartTotalsList() {
        return shoppingCartTotalsList;
    }

    public void setShoppingCartTotalsList(List<ShoppingCartTotals> shoppingCartTotalsList) {
        this.shoppingCartTotalsList = shoppingCartTotalsList;
    }

    public String getDoNotCall() {
        return doNotCall;
    }

    public void setDoNotCall(String doNotCall) {
        this.doNotCall = doNotCall;
    }

    public ProductRecommendation getProductRecommendation() {
        return productRecommendation;
    }

    public void setProductRecommendation(ProductRecommendation productRecommendation) {
        this.productRecommendation = productRecommendation;
    }

    public boolean isShowRiderTipSection() {
        return showRiderTipSection;
    }

    public void setShowRiderTipSection(boolean showRiderTipSection) {
        this.showRiderTipSection = showRiderTipSection;
    }
}

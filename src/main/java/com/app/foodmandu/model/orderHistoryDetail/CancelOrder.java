/*
 * Holds what a cancel-order prompt shows: a title, a flag for allowing another option, and the
 * list of cancel options. All three are set by the constructor and can be replaced through
 * setters.
 */
package com.app.foodmandu.model.orderHistoryDetail;

import java.util.List;

public class CancelOrder {
    private String title;
    private boolean allowOtherOption;

    private List<OrderCancelOptions> cancelOptionsList;

    public CancelOrder(String title, boolean allowOtherOption, List<OrderCancelOptions> cancelOptionsList) {
        this.title = title;
        this.allowOtherOption = allowOtherOption;
        // The list is stored by reference, so later changes to the caller's list show through this
        // object.
        this.cancelOptionsList = cancelOptionsList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllowOtherOption() {
        return allowOtherOption;
    }

    public void setAllowOtherOption(boolean allowOtherOption) {
        this.allowOtherOption = allowOtherOption;
    }

    public List<OrderCancelOptions> getCancelOptionsList() {
        return cancelOptionsList;
    }

    public void setCancelOptionsList(List<OrderCancelOptions> cancelOptionsList) {
        this.cancelOptionsList = cancelOptionsList;
    }
}

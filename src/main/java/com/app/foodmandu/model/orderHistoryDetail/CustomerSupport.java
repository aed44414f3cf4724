package com.app.foodmandu.model.orderHistoryDetail;

import java.util.List;

/**
 * The support block of an order's detail: its title, whether chat is offered, and the phone
 * numbers the customer may call. The list is kept as given.
 */
public class CustomerSupport {
    private final String title;
    private final boolean showChatOption;
    private final List<String> phone;

    public CustomerSupport(String title, boolean showChatOption, List<String> phone) {
        this.title = title;
        this.showChatOption = showChatOption;
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowChatOption() {
        return showChatOption;
    }

    public List<String> getPhone() {
        return phone;
    }
}

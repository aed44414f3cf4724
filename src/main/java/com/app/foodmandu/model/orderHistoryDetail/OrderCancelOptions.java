package com.app.foodmandu.model.orderHistoryDetail;

/**
 * One reason a customer can pick when cancelling an order. The id becomes the radio button's id in
 * the cancellation dialog.
 */
public class OrderCancelOptions {
    private final int id;
    private final String title;

    public OrderCancelOptions(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

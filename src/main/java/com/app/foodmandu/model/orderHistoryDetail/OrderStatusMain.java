package com.app.foodmandu.model.orderHistoryDetail;

/**
 * The current state of an order as shown at the top of its detail screen: a title, the status
 * code, the cancellation reason (if any), a status picture and the assigned rider.
 */
public class OrderStatusMain {
    private final String title;
    private final String status;
    private final long cancellationReasonId;
    private final String cancellationReason;
    private final String statusImage;
    private final DeliveryBoy deliveryBoy;

    public OrderStatusMain(String title, String status, long cancellationReasonId, String cancellationReason,
                           String statusImage, DeliveryBoy deliveryBoy) {
        this.title = title;
        this.status = status;
        this.cancellationReasonId = cancellationReasonId;
        this.cancellationReason = cancellationReason;
        this.statusImage = statusImage;
        this.deliveryBoy = deliveryBoy;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public long getCancellationReasonId() {
        return cancellationReasonId;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public String getStatusImage() {
        return statusImage;
    }

    public DeliveryBoy getDeliveryBoy() {
        return deliveryBoy;
    }
}

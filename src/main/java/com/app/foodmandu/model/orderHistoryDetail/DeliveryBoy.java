/*
 * An immutable rider record. All seven fields are final and set only by the constructor. The phone
 * list is stored as given, not copied, so changes made through getPhone reach this object's list.
 */
package com.app.foodmandu.model.orderHistoryDetail;

import java.util.List;

/**
 * The rider assigned to an order. The id arrives as text; the phone list is empty, not null, when
 * the server sends no numbers.
 */
public class DeliveryBoy {
    /**
     * Kept as text, so compare ids with equals, not ==.
     */
    private final String id;
    private final String name;
    private final String details;
    private final List<String> phone;
    private final String image;
    /**
     * These two flags are stored apart from the phone list. Before offering a call, a caller can
     * check both callRiderAvailable and that the list holds a number.
     */
    private final boolean trackRiderAvailable;
    private final boolean callRiderAvailable;

    public DeliveryBoy(String id, String name, String details, List<String> phone, String image,
                       boolean trackRiderAvailable, boolean callRiderAvailable) {
        this.id = id;
        this.name = name;
        this.details = details;
        this.phone = phone;
        this.image = image;
        this.trackRiderAvailable = trackRiderAvailable;
        this.callRiderAvailable = callRiderAvailable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public List<String> getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public boolean isTrackRiderAvailable() {
        return trackRiderAvailable;
    }

    public boolean isCallRiderAvailable() {
        return callRiderAvailable;
    }
}

/*
 * Event that wraps one UserDetail, which is fixed at construction.
 */
package com.app.foodmandu.model.event;

import com.app.foodmandu.model.UserDetail;

public class DetailNavEvent {
    private final UserDetail userDetail;

    public DetailNavEvent(UserDetail userDetail) {
        this.userDetail = userDetail;
    }
}

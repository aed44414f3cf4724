/*
 * Reports the success flag of an address operation along with a message resource id.
 */
package com.app.foodmandu.model.listener;

public interface UserAddressListener {
    void setUserAddressStatus(boolean status, int msgResourceID);
}

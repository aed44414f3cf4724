/*
 * Reports the result of a profile update: a status, whether a password was updated, and a message.
 */
package com.app.foodmandu.model.listener;

public interface ProfileUpdateListener {
    void setProfileUpdateStatus(int status,boolean isPasswordUpdate,String message);

    void onServiceUnavailable(String message);
}

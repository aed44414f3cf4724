/*
 * Holder class that nests three callback interfaces: one for a fetched profile, one for adding or
 * updating an address, which returns the address id as a string, and one for deleting an address
 * by its int id. Each interface also has its own service-unavailable callback.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.UserInfo;

public class UserProfileListener {
    public interface UserProfileGetListener {
        void onGetUserProfile(UserInfo userInfo, int code, String message);

        void onServiceUnavailable(String message);
    }

    public interface UserAddressAddOrUpdateListener {
        void onAddorUpdateUserAddress(int code, String message, String addressId);

        void onServiceUnavailable(String message);
    }

    public interface UserAddressDeleteListener {
        void onAddressDelete(int addressId, String message);

        void onServiceUnavailable(String message);
    }


}

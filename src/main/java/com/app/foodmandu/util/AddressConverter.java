/*
 * Converts addresses between model types: two kinds of UserAddress (the model one and the checkout
 * one) become UserAddressDetail, and a UserAddressDetail can be turned back into a model
 * UserAddress. Both list conversions build a new list by mapping each entry through the matching
 * overload of setUserAddressDetail. They then sort it so default addresses come first. The
 * checkout conversion can also choose the default by id, changing the flags on the caller's
 * objects before mapping them.
 */
package com.app.foodmandu.util;

import androidx.annotation.NonNull;

import com.app.foodmandu.model.SavedAddressId;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.model.UserAddressDetail;
import com.app.foodmandu.model.event.UserLocationData;

import java.util.ArrayList;
import java.util.Collections;

public class AddressConverter {
    /**
     * Collections.sort is stable, so defaults move to the front and keep their relative order, as
     * do the rest. For example, [A(false), B(true), C(false)] becomes [B, A, C].
     */
    public static ArrayList<UserAddressDetail> convertToUserAddressDetails(ArrayList<UserAddress> userAddresses){
        ArrayList<UserAddressDetail> userAddressDetails = new ArrayList<>();
        for (UserAddress userAddress:userAddresses) {
            UserAddressDetail userAddressDetail = setUserAddressDetail(userAddress);
            userAddressDetails.add(userAddressDetail);
        }

        // Passing rhs first reverses Boolean.compare, where false sorts before true, so true sorts
        // first.
        Collections.sort(userAddressDetails, (lhs, rhs) -> Boolean.compare(rhs.isDefault(), lhs.isDefault()));
        return userAddressDetails;
    }

    /**
     * When userAddressId is above zero, every default flag is cleared and only the entry whose id
     * equals userAddressId is marked default. These flags are written on the input objects
     * themselves. If no id matches, no entry ends up default. At zero or below, the flags stay as
     * they came.
     */
    public static ArrayList<UserAddressDetail> convertToUserAddressDetailss(ArrayList<com.app.foodmandu.model.checkout.UserAddress> userAddresses,int userAddressId){
        ArrayList<UserAddressDetail> userAddressDetails = new ArrayList<>();
        SavedAddressId.getAll();
        if(userAddressId>0)
        {
            for (int i =0; i<userAddresses.size();i++) {
                if(userAddresses.get(i).isDefault()){
                    userAddresses.get(i).setDefault(false);
                }
                // For example, with ids [5, 9], A flagged default and userAddressId 9, A is
                // cleared and B is set. After the sort the order is [B, A].
                if(userAddresses.get(i)!=null&&userAddresses.get(i)!=null&&userAddresses.get(i).getId()!=null&&(userAddresses.get(i).getId() ==userAddressId))
                {
                    userAddresses.get(i).setDefault(true);
                }

                UserAddressDetail userAddressDetailss = setUserAddressDetail(userAddresses.get(i));
                userAddressDetails.add(userAddressDetailss);

            }
        }
        else {
            for (com.app.foodmandu.model.checkout.UserAddress userAddress : userAddresses) {

                UserAddressDetail userAddressDetail = setUserAddressDetail(userAddress);
                userAddressDetails.add(userAddressDetail);

            }

        }

            // The sort runs after either branch, so a newly chosen default also moves to the
            // front.
            Collections.sort(userAddressDetails, (lhs, rhs) -> Boolean.compare(rhs.isDefault(), lhs.isDefault()));
        return userAddressDetails;
    }


    @NonNull
    private static UserAddressDetail setUserAddressDetail(UserAddress userAddress) {
        UserAddressDetail userAddressDetail = new UserAddressDetail();
        userAddressDetail.setFullName(userAddress.getFullName());
        userAddressDetail.setFirstName(userAddress.getFirstName());
        userAddressDetail.setLastName(userAddress.getLastName());
        userAddressDetail.setAddressDirection(userAddress.getAddress2());
        userAddressDetail.setOrganisation(userAddress.getOrganization());
        userAddressDetail.setShippingAddressId(String.valueOf(userAddress.getAddressId()));
        userAddressDetail.setPhone1(userAddress.getPhone1());
        userAddressDetail.setPhone2(userAddress.getPhone2());
        // The coordinates are stored as strings and parsed here. A null coordinate throws
        // NullPointerException, and non-numeric text throws NumberFormatException, which ends the
        // whole list conversion.
        userAddressDetail.setUserLocationData(new UserLocationData(userAddress.getAddress1(), Double.parseDouble(userAddress.getLocationLat()), Double.parseDouble(userAddress.getLocationLng())));


        userAddressDetail.setDefault(userAddress.isDefault());
        userAddressDetail.setAddressTitle(userAddress.getAddressTitle());
        userAddressDetail.setUserId(userAddress.getUserId());

        return userAddressDetail;
    }

    @NonNull
    private static UserAddressDetail setUserAddressDetail(com.app.foodmandu.model.checkout.UserAddress userAddress) {
        UserAddressDetail userAddressDetail = new UserAddressDetail();
        userAddressDetail.setFullName(userAddress.getFullName());
        userAddressDetail.setFirstName(userAddress.getFirstName());
        userAddressDetail.setLastName(userAddress.getLastName());
        userAddressDetail.setAddressDirection(userAddress.getAddress2());
        userAddressDetail.setOrganisation(userAddress.getOrganization());
        userAddressDetail.setShippingAddressId(String.valueOf(userAddress.getId()));
        userAddressDetail.setPhone1(userAddress.getPhone1());
        userAddressDetail.setPhone2(userAddress.getPhone2());
        userAddressDetail.setUserLocationData(new UserLocationData(userAddress.getAddress1(), userAddress.getLocationLat(), userAddress.getLocationLng()));
        userAddressDetail.setAddressTitle(userAddress.getAddressLabel());
        userAddressDetail.setDefault(userAddress.isDefault());
        userAddressDetail.setUserId(userAddress.getUserId());
        userAddressDetail.setAvailable(userAddress.getAvailable());
        userAddressDetail.setUnavailableMsg(userAddress.getUnavailableMsg());
        userAddressDetail.setMsgTextColor(userAddress.getMsgTextColor());
            userAddressDetail.setAddressId(userAddress.getId());
        return userAddressDetail;
    }

    /**
     * Only the fields that setUserAddress copies carry over. Availability, message and colour are
     * not part of the model UserAddress that comes back.
     */
    public static UserAddress convertToUserAddress(UserAddressDetail userAddressDetail){
        UserAddress userAddress= setUserAddress(userAddressDetail);

        return userAddress;
    }

    @NonNull
    private static UserAddress setUserAddress(UserAddressDetail userAddressDetail) {
        UserAddress userAddress=new UserAddress();
        userAddress.setFullName(userAddressDetail.getFullName());
        userAddress.setFirstName(userAddressDetail.getFirstName());
        userAddress.setLastName(userAddressDetail.getLastName());
        userAddress.setAddress2(userAddressDetail.getAddressDirection());
        userAddress.setOrganization(userAddressDetail.getOrganisation());
        // shippingAddressId must hold digits, or parseInt throws. An id of 42 written as "42" by
        // the model overload reads back as 42.
        userAddress.setAddressId(Integer.parseInt(userAddressDetail.getShippingAddressId()));
        userAddress.setPhone1(userAddressDetail.getPhone1());
        userAddress.setPhone2(userAddressDetail.getPhone2());
        // getUserLocationData() must not be null here, since the address text and both coordinates
        // are read from it.
        userAddress.setAddress1(userAddressDetail.getUserLocationData().userAddress);
        // Coordinates go back to text through String.valueOf, so 27.7 is stored as "27.7".
        userAddress.setLocationLat(String.valueOf(userAddressDetail.getUserLocationData().latitude));
        userAddress.setLocationLng(String.valueOf(userAddressDetail.getUserLocationData().longitude));
        userAddress.setDefault(userAddressDetail.isDefault());
        userAddress.setAddressTitle(userAddressDetail.getAddressTitle());
        userAddress.setUserId(userAddressDetail.getUserId());
        userAddress.setAddressTitle(userAddressDetail.getAddressTitle());
        return userAddress;
    }

}

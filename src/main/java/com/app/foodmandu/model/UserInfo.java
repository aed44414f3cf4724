package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's profile as fetched from the server. A single row is kept: the profile fetch
 * deletes the old one and stores the new one, with its addresses, through saveAll.
 */
@Table(name = "UserInfo")
public class UserInfo extends Model {
    @Column
    private int userId;
    @Column
    private String userName;
    @Column
    private String firstName;
    @Column
    private String lastName;
    @Column
    private String fullName;
    @Column
    private String email;
    @Column
    private String phoneNumber;
    @Column
    private int orderHistoryCount;
    @Column
    private int totalLoyaltyPoints;
    @Column
    private int redeemableLoyaltyPoints;

    /** Stored as UserAddress rows; read from them the first time it is asked for. */
    private ArrayList<UserAddress> userAddresses;

    public UserInfo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getOrderHistoryCount() {
        return orderHistoryCount;
    }

    public void setOrderHistoryCount(int orderHistoryCount) {
        this.orderHistoryCount = orderHistoryCount;
    }

    public int getTotalLoyaltyPoints() {
        return totalLoyaltyPoints;
    }

    public void setTotalLoyaltyPoints(int totalLoyaltyPoints) {
        this.totalLoyaltyPoints = totalLoyaltyPoints;
    }

    public int getRedeemableLoyaltyPoints() {
        return redeemableLoyaltyPoints;
    }

    public void setRedeemableLoyaltyPoints(int redeemableLoyaltyPoints) {
        this.redeemableLoyaltyPoints = redeemableLoyaltyPoints;
    }

    /**
     * The user's saved addresses. A row read from the database loads its stored addresses; a user
     * never saved and given none has an empty list. The list is this user's own, so callers may
     * add to it.
     */
    public ArrayList<UserAddress> getUserAddresses() {
        if (userAddresses == null) {
            userAddresses = getId() != null ? UserAddress.getByUserInfoId(getId()) : new ArrayList<>();
        }
        return userAddresses;
    }

    public void setUserAddresses(ArrayList<UserAddress> userAddresses) {
        this.userAddresses = userAddresses;
    }

    /**
     * Saves the user, then replaces its stored addresses with the current list. The list is read
     * before the old rows go, so a stored user whose addresses were never read keeps them.
     */
    public void saveAll() {
        save();
        ArrayList<UserAddress> addresses = getUserAddresses();
        UserAddress.deleteByUserInfoId(getId());
        for (UserAddress userAddress : addresses) {
            userAddress.setUserInfoId(getId());
            userAddress.save();
        }
    }

    public static List<UserInfo> getAll() {
        return new Select().from(UserInfo.class).execute();
    }

    /**
     * Like getAll, but each user's addresses are only those with both coordinates as numbers, so
     * every one of them can be placed on the map.
     */
    public static List<UserInfo> getAllFiltered() {
        List<UserInfo> users = getAll();
        for (UserInfo user : users) {
            ArrayList<UserAddress> located = new ArrayList<>();
            for (UserAddress address : user.getUserAddresses()) {
                if (isNumber(address.getLocationLat()) && isNumber(address.getLocationLng())) {
                    located.add(address);
                }
            }
            user.setUserAddresses(located);
        }
        return users;
    }

    private static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Removes every stored user and their addresses. */
    public static void deleteAll() {
        UserAddress.deleteAll();
        new Delete().from(UserInfo.class).execute();
    }
}

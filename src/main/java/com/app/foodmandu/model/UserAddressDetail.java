/*
 * Holds one saved delivery address for a user as a serializable value object: a title, first and
 * last name, organisation, direction text, two phones, a default flag, distance, availability with
 * its message and text color, and the GPS location it came from. UserLocationData is itself
 * Serializable, so the whole object can be serialized along with that location. The full name is
 * not stored; it is built from the first and last name each time it is read. Some setters return
 * the same instance so calls can be chained, while the rest return void.
 */
package com.app.foodmandu.model;

import com.app.foodmandu.model.event.UserLocationData;

import java.io.Serializable;

public class UserAddressDetail implements Serializable {

    /**
     * Kept as a string and starts as "0", while the int addressId further down starts at 0 as an
     * int default.
     */
    private String shippingAddressId = "0";
    private String addressTitle = "";
    private String firstName = "";
    private String lastName = "";
    private String organisation = "";
    private String addressDirection = "";
    private String phone1 = "";
    private String phone2 = "";
    private boolean isDefault;
    /**
     * Starts at -1 until setDistance is called, so -1 means no distance has been set; available
     * likewise starts false until setAvailable is called.
     */
    private int distance = -1;
    private boolean available = false;
    /**
     * Unlike the other string fields, these two have no initializer and are null until their
     * setters run.
     */
    private String unavailableMsg;
    private String msgTextColor;
    /*
        User's gps address detail
    */
    private UserLocationData userLocationData;
    /**
     * Both ids take the int default of 0 when no setter has been called.
     */
    private int userId;
    private int addressId;

    public UserAddressDetail() {

    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    /**
     * Returns this so calls can be chained, for example new
     * UserAddressDetail().setAddressTitle(t).setPhone1(p).setDefault(true).
     */
    public UserAddressDetail setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
        return this;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public UserAddressDetail setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
        return this;
    }

    /**
     * Concatenated on every call; with both names still at their empty defaults the result is a
     * single space, " ".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public UserAddressDetail setFullName(String fullName) {
        return this;
    }

    public String getOrganisation() {
        return organisation;
    }

    public UserAddressDetail setOrganisation(String organisation) {
        this.organisation = organisation;
        return this;
    }

    public String getAddressDirection() {
        return addressDirection;
    }

    public UserAddressDetail setAddressDirection(String addressDirection) {
        this.addressDirection = addressDirection;
        return this;
    }

    public String getPhone1() {
        return phone1;
    }

    public UserAddressDetail setPhone1(String phone1) {
        this.phone1 = phone1;
        return this;
    }

    public String getPhone2() {
        return phone2;
    }

    public UserAddressDetail setPhone2(String phone2) {
        this.phone2 = phone2;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public UserAddressDetail setDefault(boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    public UserLocationData getUserLocationData() {
        return userLocationData;
    }

    public UserAddressDetail setUserLocationData(UserLocationData userLocationData) {
        this.userLocationData = userLocationData;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * From here to the end of the class every setter returns void, so a chain of fluent setters
     * has to end before any of these is called.
     */
    public void setUserId(int userId) {
        this.userId = userId;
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

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getUnavailableMsg() {
        return unavailableMsg;
    }

    public void setUnavailableMsg(String unavailableMsg) {
        this.unavailableMsg = unavailableMsg;
    }

    public String getMsgTextColor() {
        return msgTextColor;
    }

    public void setMsgTextColor(String msgTextColor) {
        this.msgTextColor = msgTextColor;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}

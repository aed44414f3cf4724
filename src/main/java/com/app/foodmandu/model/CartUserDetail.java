package com.app.foodmandu.model;

import java.io.Serializable;

/**
 * Everything the checkout form collected for one order: the delivery address and contact, the
 * chosen delivery day and time, the note, coupon/reward, and later the payment choice, the rider
 * tip and, for a recurring order, its date range and week days. Passed between the checkout
 * screens as a Serializable argument.
 */
public class CartUserDetail implements Serializable {
    private final String shippingAddressID;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String organixation;
    private final String userAddress;
    private final double latitude;
    private final double longitude;
    /** Directions to the address (the address's second line). */
    private final String detailAddress;
    private final String phone1;
    private final String phone2;
    /** The delivery day as the server's value, sent before the time. */
    private final String yearDate;
    /** The delivery time as shown. */
    private final String time;
    /** The delivery time as sent; "ASAP" for as soon as possible. */
    private final String timevalue;
    private final String comment;
    private String coupon;
    private final String reward;
    private final String addressTitle;
    /** The delivery day as shown. */
    private final String deliveryDate;

    private int payment;
    private String paymentName;
    private String paymentIcon;
    private boolean confirmWithoutCall;
    private String riderTip;
    private String startDate;
    private String endDate;
    /** Week days of a recurring order, 1 (Sunday) to 7, comma separated: "1,3,5". */
    private String deliverydays;

    public CartUserDetail(String shippingAddressID, String firstName, String lastName, String email,
                          String organixation, String userAddress, double latitude, double longitude,
                          String detailAddress, String phone1, String phone2, String yearDate, String time,
                          String timevalue, String comment, String coupon, String reward, String addressTitle,
                          String deliveryDate) {
        this.shippingAddressID = shippingAddressID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.organixation = organixation;
        this.userAddress = userAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.detailAddress = detailAddress;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.yearDate = yearDate;
        this.time = time;
        this.timevalue = timevalue;
        this.comment = comment;
        this.coupon = coupon;
        this.reward = reward;
        this.addressTitle = addressTitle;
        this.deliveryDate = deliveryDate;
    }

    public String getShippingAddressID() {
        return shippingAddressID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** First and last name joined by a space, leaving out a missing part. */
    public String getFullName() {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        return first.isEmpty() ? last : last.isEmpty() ? first : first + " " + last;
    }

    public String getEmail() {
        return email;
    }

    public String getOrganixation() {
        return organixation;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getYearDate() {
        return yearDate;
    }

    public String getTime() {
        return time;
    }

    public String getTimevalue() {
        return timevalue;
    }

    public String getComment() {
        return comment;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getReward() {
        return reward;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    /** The id of the chosen payment method. */
    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getPaymentIcon() {
        return paymentIcon;
    }

    public void setPaymentIcon(String paymentIcon) {
        this.paymentIcon = paymentIcon;
    }

    public boolean isConfirmWithoutCall() {
        return confirmWithoutCall;
    }

    public void setConfirmWithoutCall(boolean confirmWithoutCall) {
        this.confirmWithoutCall = confirmWithoutCall;
    }

    public String getRiderTip() {
        return riderTip;
    }

    public void setRiderTip(String riderTip) {
        this.riderTip = riderTip;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDeliverydays() {
        return deliverydays;
    }

    public void setDeliverydays(String deliverydays) {
        this.deliverydays = deliverydays;
    }
}

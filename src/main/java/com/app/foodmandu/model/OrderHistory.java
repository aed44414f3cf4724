/*
 * Holds one order from the user's order history in memory as a Serializable value; it is not an
 * ActiveAndroid model and is not stored by this code. One constructor fills the detailed order
 * view (customer, charges, taxes, rider, recurring schedule); the other fills a list row (row
 * number, background colour, shipping address and user ids). Fields the chosen constructor skips
 * stay null, false or 0. Both derive bookMarkId from the bookmark flag, and the recurring date
 * getters reformat the raw stored dates on each call.
 */
package com.app.foodmandu.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Most amounts and ids are kept as the strings they were given; no parsing or arithmetic happens
 * here.
 */
public class OrderHistory implements Serializable {
    private int rowNumber;
    private String orderId, orderNumber, shippingAddressId, userId, userName, vendorId, vendorName, vendorAddress, orderTotal, orderDate, paymentMethod, paymentStatus, orderStatus, deliveryType, deliveryDateTime, deliveryBoyId;
    /**
     * Set only by the list-row constructor; 0 otherwise.
     */
    private int backgroundColor;
    private String isRecurringOrder;
    private boolean isBookmarked;
    private double feedbackScore;
    /**
     * Holds the inverse of isBookmarked at construction: 0 when bookmarked, 1 when not.
     */
    private int bookMarkId;
    private String firstName;
    private String lastName;
    private String organization;
    private String userEmail;
    private String phoneNumber;
    private String vendorServiceCharge;
    private String vendorMinimumOrderAmount;
    private String VAT;
    private String deliveryAddress;
    private String cancellationReason;
    private boolean allowCancellation;
    private boolean showRiderSection;
    private String orderSubTotal;
    private String orderDiscount;
    private String orderSubTotalAfterDiscount;
    private String orderServiceCharge;
    private String orderSubTotalAfterServiceCharge;
    private String orderTax;
    private String orderTotalAfterTax;
    private String orderDeliveryCharge;
    private String orderCashBack;
    private String orderNote;
    private String customerIp;
    private String deliveryBoyName;
    private int orderFeedbackId;
    private String recurringStartDate;
    private String recurringEndDate;
    private String recurringTime;
    private String recurringDaysOfWeek;
    private boolean canReorder;

    public OrderHistory() {
    }

    /**
     * Detailed constructor: it sets the customer, charge, rider and recurring fields but leaves
     * rowNumber, shippingAddressId, userId, deliveryBoyId and backgroundColor at their defaults.
     */
    public OrderHistory(String userName, String firstName, String lastName, String organization, String userEmail, String phoneNumber, String vendorId, String vendorServiceCharge, String vendorMinimumOrderAmount, String VAT, String deliveryAddress, String paymentStatus, String paymentMethod, String cancellationReason, boolean allowCancellation, boolean showRiderSection, String orderSubTotal, String orderDiscount, String orderSubTotalAfterDiscount, String orderServiceCharge, String orderSubTotalAfterServiceCharge, String orderTax, String orderTotalAfterTax, String orderDeliveryCharge, String orderCashBack, String orderNote, String customerIp, String deliveryBoyName, String orderId, String orderNumber, String orderStatus, String orderDate, String orderTotal, String vendorName, String vendorAddress, String deliveryType, String deliveryDateTime, int orderFeedbackId, String isRecurringOrder, String recurringStartDate, String recurringEndDate, String recurringTime, String recurringDaysOfWeek,boolean isBookmarked, boolean canReorder, double feedbackScore) {
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.organization = organization;
        this.userEmail = userEmail;
        this.phoneNumber = phoneNumber;
        this.vendorId = vendorId;
        this.vendorServiceCharge = vendorServiceCharge;
        this.vendorMinimumOrderAmount = vendorMinimumOrderAmount;
        this.VAT = VAT;
        this.deliveryAddress = deliveryAddress;
        this.paymentStatus = paymentStatus;
        this.paymentMethod = paymentMethod;
        this.cancellationReason = cancellationReason;
        this.allowCancellation = allowCancellation;
        this.showRiderSection = showRiderSection;
        this.orderSubTotal = orderSubTotal;
        this.orderDiscount = orderDiscount;
        this.orderSubTotalAfterDiscount = orderSubTotalAfterDiscount;
        this.orderServiceCharge = orderServiceCharge;
        this.orderSubTotalAfterServiceCharge = orderSubTotalAfterServiceCharge;
        this.orderTax = orderTax;
        this.orderTotalAfterTax = orderTotalAfterTax;
        this.orderDeliveryCharge = orderDeliveryCharge;
        this.orderCashBack = orderCashBack;
        this.orderNote = orderNote;
        this.customerIp = customerIp;
        this.deliveryBoyName = deliveryBoyName;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderStatus = orderStatus;
        this.orderDate = orderDate;
        this.orderTotal = orderTotal;
        this.vendorName = vendorName;
        this.vendorAddress = vendorAddress;
        this.deliveryType = deliveryType;
        this.deliveryDateTime = deliveryDateTime;
        this.orderFeedbackId = orderFeedbackId;
        this.isRecurringOrder = isRecurringOrder;
        this.recurringStartDate = recurringStartDate;
        this.recurringEndDate = recurringEndDate;
        this.recurringTime = recurringTime;
        this.recurringDaysOfWeek = recurringDaysOfWeek;
        this.isBookmarked = isBookmarked;
        this.canReorder = canReorder;
        this.feedbackScore = feedbackScore;
        // A bookmarked order gets 0 and an unbookmarked one gets 1, the reverse of what the
        // boolean suggests.
        if (isBookmarked) {
            bookMarkId = 0;
        } else {
            bookMarkId = 1;
        }

    }

    /**
     * List-row constructor: names, charges, notes and recurring schedule fields stay null, and
     * allowCancellation, showRiderSection and canReorder stay false.
     */
    public OrderHistory(int rowNumber, String orderId, String orderNumber, String shippingAddressId, String userId, String userName, String vendorId, String vendorName, String vendorAddress, String orderTotal, String orderDate, String paymentMethod, String paymentStatus, String orderStatus, String deliveryType, String deliveryDateTime, String deliveryBoyId, int backgroundColor, String isRecurringOrder, boolean isBookmarked, double feedbackScore) {
        this.rowNumber = rowNumber;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.shippingAddressId = shippingAddressId;
        this.userId = userId;
        this.userName = userName;
        this.vendorId = vendorId;
        this.vendorName = vendorName;
        this.vendorAddress = vendorAddress;
        this.orderTotal = orderTotal;
        this.orderDate = orderDate;
        this.paymentMethod = paymentMethod;
        this.paymentStatus = paymentStatus;
        this.orderStatus = orderStatus;
        this.deliveryType = deliveryType;
        this.deliveryDateTime = deliveryDateTime;
        this.deliveryBoyId = deliveryBoyId;
        this.backgroundColor = backgroundColor;
        this.isRecurringOrder = isRecurringOrder;
        this.isBookmarked = isBookmarked;
        this.feedbackScore = feedbackScore;
        // Same inverse mapping as the other constructor: true gives 0, false gives 1.
        if (isBookmarked) {
            bookMarkId = 0;
        } else {
            bookMarkId = 1;
        }
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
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

    public String getOrganization() {
        return organization;
    }

    /**
     * Joins the two names with a space; a null part appears as the text "null", e.g. a missing
     * last name gives "Ann null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDeliveryDateTime() {
        return deliveryDateTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVAT() {
        return VAT;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public int getOrderFeedbackId() {
        return orderFeedbackId;
    }

    public String getIsRecurringOrder() {
        return isRecurringOrder;
    }

    /**
     * Parses the stored start date and returns it as a two-digit day, short English month and
     * year. A null field or a ParseException both yield null, so callers cannot tell the two cases
     * apart.
     */
    public String getRecurringStartDate() {
        Calendar cal = Calendar.getInstance();
        // The pattern uses hh, the 1–12 hour field; only the date part reaches the output. Parsing
        // takes the leading match, so trailing text after the seconds is ignored.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH);
        try {
            if (recurringStartDate == null) {
                return null;
            }
            Date date = input.parse(recurringStartDate);
            cal.setTime(date);
            String formattedDate=convertCalendarToString(cal);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same path as getRecurringStartDate but for the end date: null when missing or unparseable,
     * otherwise the formatted day, month and year.
     */
    public String getRecurringEndDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH);
        try {
            if (recurringEndDate == null) {
                return null;
            }
            Date date = input.parse(recurringEndDate);
            cal.setTime(date);
            String formattedDate=convertCalendarToString(cal);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getRecurringTime() {
        return recurringTime;
    }

    public String getRecurringDaysOfWeek() {
        return recurringDaysOfWeek;
    }

    public boolean isAllowCancellation() {
        return allowCancellation;
    }

    public boolean isShowRiderSection() {
        return showRiderSection;
    }

    /**
     * Day 5 of the fourth month gives "05 Apr" followed by the four-digit year; the month name is
     * always English regardless of the device locale.
     */
    private String convertCalendarToString(Calendar inputCalendar){
        String returnValue=String.format(Locale.ENGLISH,"%02d",inputCalendar.get(Calendar.DAY_OF_MONTH))+" " + inputCalendar.getDisplayName(Calendar.MONTH,Calendar.SHORT,Locale.ENGLISH) + " " + inputCalendar.get(Calendar.YEAR);
        return returnValue;
    }

    public boolean isBookmarked()
    {
       return isBookmarked;

    }

    /**
     * Changes only isBookmarked; bookMarkId keeps its constructor value unless setBookMarkId is
     * also called.
     */
    public void  setBookmarked(boolean isBookmarked)
    {
        this.isBookmarked=isBookmarked;
    }

    public int getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(int bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public boolean isCanReorder() {
        return canReorder;
    }

    public double getFeedbackScore() {
        return feedbackScore;
    }

    public void setFeedbackScore(double feedbackScore) {
        this.feedbackScore = feedbackScore;
    }
}

/*
 * Holds one payment option in two ways. The constructor fills only the id and the name, and the
 * setters add the rest later. Gson instead writes the fields directly by reflection, matching the
 * @SerializedName keys and ignoring the setters. Any value that is never set keeps its Java
 * default. Instances are passed between checkout screens, so every field must stay Serializable.
 */
package com.app.foodmandu.model.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment method offered at checkout (cash, card, wallet...). Read either field by field from
 * the payment-gateway list or by Gson inside CheckoutConfig, with the same keys. Passed between
 * the checkout screens as a Serializable argument.
 */
public class PaymentObj implements Serializable {
    /**
     * Gson matches these capitalised keys exactly. If a key changes, that field is no longer read
     * and keeps its default.
     */
    @SerializedName("Id")
    private int paymentid;
    @SerializedName("Name")
    private String paymentName;
    @SerializedName("Code")
    private String code;
    @SerializedName("Icon")
    private String icon;
    @SerializedName("Description")
    private String description;
    @SerializedName("PromoText")
    private String promoText;
    @SerializedName("PaymentMode")
    private String paymentMode;
    /**
     * Stays 0 when the key is absent or the object came from the constructor.
     */
    @SerializedName("SerialNumber")
    private int serial;
    @SerializedName("Active")
    private boolean active;
    @SerializedName("TestOnly")
    private boolean testOnly;
    @SerializedName("Default")
    private boolean isDefault;

    /**
     * Sets only id and name. The other fields keep Java defaults until their setters run: null for
     * the text fields, 0 for serial, and false for active, testOnly and isDefault. This class has
     * no no-arg constructor, so Gson may create objects without running this one.
     */
    public PaymentObj(int paymentid, String paymentName) {
        this.paymentid = paymentid;
        this.paymentName = paymentName;
    }

    public int getPaymentid() {
        return paymentid;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTestOnly() {
        return testOnly;
    }

    public void setTestOnly(boolean testOnly) {
        this.testOnly = testOnly;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

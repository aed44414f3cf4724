/*
 * Pairs a name with one of three payloads, chosen by which constructor is used: an integer value,
 * a vendor-closed flag, or a JSON array of available times. A TimeType can be set afterwards.
 * Fields the chosen constructor does not set keep their defaults of 0, false or null.
 */
package com.app.foodmandu.model;

import com.app.foodmandu.enums.TimeType;

import org.json.JSONArray;

public class CommonData {

    private String name;
    private int value;
    private boolean isVendorClosed;
    private JSONArray availableTimes;
    private TimeType timeType;

    /**
     * Leaves value at 0 and isVendorClosed false; timeType stays null until setTimeType is called.
     */
    public CommonData(String name, JSONArray availableTimes) {
        this.name = name;
        this.availableTimes = availableTimes;
    }

    public CommonData(String name, boolean isVendorClosed) {
        this.name = name;
        this.isVendorClosed = isVendorClosed;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public CommonData(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isVendorClosed() {
        return isVendorClosed;
    }

    public void setIsVendorClosed(boolean vendorClosed) {
        isVendorClosed = vendorClosed;
    }

    public JSONArray getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(JSONArray availableTimes) {
        this.availableTimes = availableTimes;
    }
}

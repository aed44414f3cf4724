package com.app.foodmandu.model;

/**
 * A date range picked to filter the order history. Both ends are kept as the text the picker
 * produced.
 */
public class RangeCalendar {
    private final String fromDate;
    private final String toDate;

    public RangeCalendar(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }
}

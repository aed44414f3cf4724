package com.app.foodmandu.model;

/**
 * A vendor's opening hours for one day of the week. isToday is worked out on the device when the
 * timetable is parsed.
 */
public class TimeTable {
    private final String day;
    private final int dayOfWeek;
    private final String openingTime;
    private final String closingTime;
    private final boolean isToday;
    private final boolean isVendorClosed;

    /** The flag order is (isToday, isVendorClosed), as the timetable service passes them. */
    public TimeTable(String day, int dayOfWeek, String openingTime, String closingTime, boolean isToday,
                     boolean isVendorClosed) {
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.openingTime = openingTime;
        this.closingTime = closingTime;
        this.isToday = isToday;
        this.isVendorClosed = isVendorClosed;
    }

    public String getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isVendorClosed() {
        return isVendorClosed;
    }
}

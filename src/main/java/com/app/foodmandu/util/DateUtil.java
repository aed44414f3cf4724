package com.app.foodmandu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions for requests and for the shake offer window.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * A dd/MM/yyyy date (as picked in checkout) in the MM/dd/yyyy form the server takes. Null
     * stays null, and text that does not parse is returned unchanged.
     */
    public static String convertDateFormat(String date) {
        if (date == null || date.isEmpty()) {
            return date;
        }
        try {
            Date parsed = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Parses an ISO-like local date time (yyyy-MM-ddTHH:mm:ss, seconds optional). Text that does
     * not parse gives the epoch, so a window built from it is never open.
     */
    public static Date getShakeYearMonthDay(String dateTime) {
        if (dateTime != null) {
            for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(dateTime);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date(0);
    }
}

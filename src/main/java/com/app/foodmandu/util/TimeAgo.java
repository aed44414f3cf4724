package com.app.foodmandu.util;

/**
 * A past moment as text relative to now, e.g. "5 minutes ago".
 */
public class TimeAgo {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeAgo() {
    }

    /** Times given in seconds are taken as such. A time in the future gives "just now". */
    public static String getTimeAgo(long time) {
        if (time < 1000000000000L) {
            time *= 1000;
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < HOUR) {
            return diff / MINUTE + " minutes ago";
        } else if (diff < 2 * HOUR) {
            return "an hour ago";
        } else if (diff < DAY) {
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        } else if (diff < 30 * DAY) {
            return diff / DAY + " days ago";
        } else if (diff < 365 * DAY) {
            long months = diff / (30 * DAY);
            return months == 1 ? "a month ago" : months + " months ago";
        }
        long years = diff / (365 * DAY);
        return years == 1 ? "a year ago" : years + " years ago";
    }
}

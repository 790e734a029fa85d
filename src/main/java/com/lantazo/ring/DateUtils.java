package com.lantazo.ring;

import java.util.Calendar;
import android.content.Context;
import java.util.Date;

public class DateUtils {
    /** The time formatted with the given pattern (same as getFormatedTime). */
    public static String getDate(long timeInMillis, String pattern) {
        return getFormatedTime(timeInMillis, pattern);
    }

    /** A chat or call log time: the time of day for today, else the date. */
    public static String getShowableCallChatTime(long timeInMillis) {
        java.util.Calendar now = java.util.Calendar.getInstance(), then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeInMillis);
        boolean today = now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
        return getFormatedTime(timeInMillis, today ? "hh:mm a" : "dd MMM yy");
    }

    /** Midnight (local time) of the given date; month is 0-based as in Calendar. */
    public static long getD2MS(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /** The time formatted with the given SimpleDateFormat pattern, in the device's locale. */
    public static String getFormatedTime(long timeInMillis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(timeInMillis));
    }

    /** "Just now", minutes or hours ago within a day, else the date and time. */
    public static String getProperShowableTime(long timeInMillis, android.content.Context context) {
        long diff = System.currentTimeMillis() - timeInMillis;
        if (diff < 60 * 1000L) {
            return "Just now";
        }
        if (diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + " min ago";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return (diff / (60 * 60 * 1000L)) + " hr ago";
        }
        return getFormatedTime(timeInMillis, "dd MMM yyyy, hh:mm a");
    }
    /** How long ago the time was, as getProperShowableTime gives it. */
    public static String getTimeAgo(long timeInMillis) {
        return getProperShowableTime(timeInMillis, null);
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String getShowableDurationString(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s) : String.format(java.util.Locale.US, "%d:%02d", m, s);
    }
}

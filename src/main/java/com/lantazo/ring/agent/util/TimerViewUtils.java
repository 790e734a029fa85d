/*
 * Splits a remaining time into whole days, hours and minutes and writes each, zero-padded to two
 * digits, into its own TextView.
 */
package com.lantazo.ring.agent.util;

import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown views of a sale: the days, hours and minutes left, two digits each.
 */
public class TimerViewUtils {

    public static void updateTimerView(long remainingMillis, TextView daysView, TextView hoursView, TextView minutesView) {
        // Negative input counts as zero, so every view shows "00". Days are not capped at 24
        // hours, so 100 days or more shows three digits.
        long remaining = Math.max(0, remainingMillis);
        // For example, 90,061,000 ms gives 1 day, 25 hours % 24 = 1 hour and 1501 minutes % 60 = 1
        // minute, shown as "01", "01", "01". Seconds are dropped.
        long days = remaining / (24L * 60 * 60 * 1000);
        long hours = (remaining / (60L * 60 * 1000)) % 24;
        long minutes = (remaining / (60L * 1000)) % 60;
        daysView.setText(String.format(Locale.US, "%02d", days));
        hoursView.setText(String.format(Locale.US, "%02d", hours));
        minutesView.setText(String.format(Locale.US, "%02d", minutes));
    }
}

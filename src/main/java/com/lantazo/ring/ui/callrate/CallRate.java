/*
 * Plain holder for a rate's id, currency name and value, plus a static formatter that turns a
 * per-minute charge into display text.
 */
package com.lantazo.ring.ui.callrate;

import java.util.Locale;

/**
 * Call charges: a rate in coins per minute, written for the user.
 */
public class CallRate {

    private int id;
    private String currencyName = "";
    private double callRate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public double getCallRate() {
        return callRate;
    }

    public void setCallRate(double callRate) {
        this.callRate = callRate;
    }

    /** Example: 2.5 gives "2.5 coins/min", 0 gives "Free". */
    public static String getFormatedCallRateFromCallCharge(float callCharge) {
        // Zero, negative and NaN charges all read as Free.
        if (callCharge <= 0 || Float.isNaN(callCharge)) {
            return "Free";
        }
        // Whole numbers print without decimals and others are rounded to two decimals with
        // Locale.US so the separator is a dot: 3.0 gives "3 coins/min", 0.75 gives "0.75
        // coins/min".
        String amount = callCharge == (long) callCharge ? String.valueOf((long) callCharge) : String.format(Locale.US, "%.2f", callCharge);
        return amount + " coins/min";
    }
}

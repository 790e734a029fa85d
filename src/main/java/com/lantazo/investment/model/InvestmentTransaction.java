/*
 * One entry of the investment history, with time, units, rate, type and text. It is Serializable
 * so it can go through intents. Sorting puts the newest first, and equality goes by transaction id
 * when there is one.
 */
package com.lantazo.investment.model;

import java.io.Serializable;
import java.util.UUID;

public class InvestmentTransaction implements Serializable, Comparable<InvestmentTransaction> {
    private static final long serialVersionUID = 1L;
    private UUID transactionID;
    private long transactionTime;
    private String details;
    private int units;
    private String stsDescription;
    private int toOrFrom;
    private double rate;
    private int type;

    public UUID getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(UUID transactionID) {
        this.transactionID = transactionID;
    }

    public long getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public String getStsDescription() {
        return stsDescription;
    }

    public void setStsDescription(String stsDescription) {
        this.stsDescription = stsDescription;
    }

    public int getToOrFrom() {
        return toOrFrom;
    }

    public void setToOrFrom(int toOrFrom) {
        this.toOrFrom = toOrFrom;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Newest first. */
    @Override
    public int compareTo(InvestmentTransaction other) {
        // Arguments are reversed for descending order: times 100 and 200 sort as [200, 100].
        return Long.compare(other.transactionTime, transactionTime);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InvestmentTransaction)) return false;
        InvestmentTransaction other = (InvestmentTransaction) o;
        // With an id, only ids are compared. Without one, time and units must both match, and an
        // entry with an id never equals one without.
        return transactionID != null ? transactionID.equals(other.transactionID)
                : other.transactionID == null && transactionTime == other.transactionTime && units == other.units;
    }

    @Override
    public int hashCode() {
        // Matches equals: id-less entries that are equal share a time, so the low 32 bits of that
        // time give the same hash.
        return transactionID != null ? transactionID.hashCode() : (int) transactionTime;
    }
}

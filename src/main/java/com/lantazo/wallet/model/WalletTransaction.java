/*
 * A serializable record of one wallet transaction, holding its id, time, amount, gift flag, name,
 * profile type, toOrFrom, user table id and currency, each read and written only through plain
 * getters and setters that store values without checks.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;
import java.util.UUID;

public class WalletTransaction implements Serializable {
    /**
     * Pinned at 1 so Java serialization uses this id rather than computing one from the class,
     * letting objects written earlier still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setTransactionID is called; nothing here generates an id.
     */
    private UUID transactionID;
    private long transactionTime;
    /**
     * An int, so setAmount stores any value passed, negative included, and cannot hold more than
     * Integer.MAX_VALUE.
     */
    private int amount;
    private boolean gift;
    private String name;
    private int profileType;
    private int toOrFrom;
    private long userTableID;
    private String currency;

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public int getToOrFrom() {
        return toOrFrom;
    }

    public void setToOrFrom(int toOrFrom) {
        this.toOrFrom = toOrFrom;
    }

    public long getUserTableID() {
        return userTableID;
    }

    public void setUserTableID(long userTableID) {
        this.userTableID = userTableID;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

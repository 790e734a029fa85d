/*
 * Holds coin totals, a transfer limit and charge, and a cash-out limit and state, as plain fields
 * set and read through accessors.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class WalletInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * mTotalCoinAmount, mMyCoinAmount and mGiftCoinAmount are set independently; nothing here
     * keeps the total equal to the sum of the other two, e.g. setting my 30 and gift 20 leaves the
     * total at whatever was last set.
     */
    private long mTotalCoinAmount;
    private long mMyCoinAmount;
    private long mGiftCoinAmount;
    private long maximumTransferCoinAmount;
    /**
     * A double, while the coin amounts and limits are longs.
     */
    private double transferCharge;
    private long mCashOutLimit;
    /**
     * An int code with no constants here; 0 until set.
     */
    private int mCashOutState;

    public long getmTotalCoinAmount() {
        return mTotalCoinAmount;
    }

    public void setmTotalCoinAmount(long mTotalCoinAmount) {
        this.mTotalCoinAmount = mTotalCoinAmount;
    }

    public long getmMyCoinAmount() {
        return mMyCoinAmount;
    }

    public void setmMyCoinAmount(long mMyCoinAmount) {
        this.mMyCoinAmount = mMyCoinAmount;
    }

    public long getmGiftCoinAmount() {
        return mGiftCoinAmount;
    }

    public void setmGiftCoinAmount(long mGiftCoinAmount) {
        this.mGiftCoinAmount = mGiftCoinAmount;
    }

    public long getMaximumTransferCoinAmount() {
        return maximumTransferCoinAmount;
    }

    public void setMaximumTransferCoinAmount(long maximumTransferCoinAmount) {
        this.maximumTransferCoinAmount = maximumTransferCoinAmount;
    }

    public double getTransferCharge() {
        return transferCharge;
    }

    public void setTransferCharge(double transferCharge) {
        this.transferCharge = transferCharge;
    }

    public long getmCashOutLimit() {
        return mCashOutLimit;
    }

    public void setmCashOutLimit(long mCashOutLimit) {
        this.mCashOutLimit = mCashOutLimit;
    }

    public int getmCashOutState() {
        return mCashOutState;
    }

    public void setmCashOutState(int mCashOutState) {
        this.mCashOutState = mCashOutState;
    }

}

/*
 * Holds a gold wallet's state and is passed as the serializable "GOLD_COIN_DTO" extra to
 * TransferGoldCoinActivity. That screen reads the balance and the transfer charge. Since the whole
 * object is serialized, the CashWallet it holds must also be Serializable for the extra to be
 * written.
 */
package com.lantazo.walletgold.model;

import java.io.Serializable;
import com.lantazo.wallet.model.CashWallet;

public class GoldCoinInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Sets the upper limit for a transfer amount in TransferGoldCoinActivity. It is displayed with
     * at most two decimals.
     */
    private double goldCoinBalance;
    private double goldCoinValue;
    private String currency;
    private int cashOutState;
    private long maximumTransferCoinAmount;
    /**
     * Is shown as a percentage, and only when it is greater than 0.
     */
    private double transferCharge;
    private CashWallet cashWallet;

    public double getGoldCoinBalance() {
        return goldCoinBalance;
    }

    public void setGoldCoinBalance(double goldCoinBalance) {
        this.goldCoinBalance = goldCoinBalance;
    }

    public double getGoldCoinValue() {
        return goldCoinValue;
    }

    public void setGoldCoinValue(double goldCoinValue) {
        this.goldCoinValue = goldCoinValue;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCashOutState() {
        return cashOutState;
    }

    public void setCashOutState(int cashOutState) {
        this.cashOutState = cashOutState;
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

    public CashWallet getCashWallet() {
        return cashWallet;
    }

    public void setCashWallet(CashWallet cashWallet) {
        this.cashWallet = cashWallet;
    }

}

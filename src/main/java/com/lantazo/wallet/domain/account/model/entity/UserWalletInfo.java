/*
 * Serializable holder of a user's wallet balances: a whole-number coin balance, a fractional cash
 * balance and its currency, read and written only through plain getters and setters.
 */
package com.lantazo.wallet.domain.account.model.entity;

import java.io.Serializable;

public class UserWalletInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long coinBalance;
    private double cashBalance;
    private String currency;

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}

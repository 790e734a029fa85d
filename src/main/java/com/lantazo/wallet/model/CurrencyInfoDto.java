/*
 * Carries display and balance data for one currency: a name, symbol and info link, the owned and
 * matured amounts, and a transfer limit with its charge, all as plain fields set and read through
 * accessors with no checks or derived values.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class CurrencyInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ccName;
    private String symbol;
    private String cCInfoUrl;
    /**
     * Nothing here relates this to maturedBalance or mxTrnsfrAmnt; each is set and read
     * independently.
     */
    private double ownedAmount;
    private double maturedBalance;
    private double mxTrnsfrAmnt;
    private double transferCharge;

    public String getCcName() {
        return ccName;
    }

    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The accessor pair keeps the capital CC of the field name, so the getter is getCCInfoUrl, not
     * getcCInfoUrl.
     */
    public String getCCInfoUrl() {
        return cCInfoUrl;
    }

    public void setCCInfoUrl(String cCInfoUrl) {
        this.cCInfoUrl = cCInfoUrl;
    }

    public double getOwnedAmount() {
        return ownedAmount;
    }

    public void setOwnedAmount(double ownedAmount) {
        this.ownedAmount = ownedAmount;
    }

    public double getMaturedBalance() {
        return maturedBalance;
    }

    public void setMaturedBalance(double maturedBalance) {
        this.maturedBalance = maturedBalance;
    }

    public double getMxTrnsfrAmnt() {
        return mxTrnsfrAmnt;
    }

    public void setMxTrnsfrAmnt(double mxTrnsfrAmnt) {
        this.mxTrnsfrAmnt = mxTrnsfrAmnt;
    }

    public double getTransferCharge() {
        return transferCharge;
    }

    public void setTransferCharge(double transferCharge) {
        this.transferCharge = transferCharge;
    }

}

/*
 * Groups a WalletInfo, a CashWallet and a conversion minimum into one serializable object; both
 * references stay null until set.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class MyCoinInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private WalletInfo walletInfo;
    private CashWallet cashWallet;
    /**
     * Serializing this object also writes the held WalletInfo and CashWallet, so both types must
     * be serializable for that to succeed.
     */
    private long mCoinConversionMinVal;

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }

    public CashWallet getCashWallet() {
        return cashWallet;
    }

    public void setCashWallet(CashWallet cashWallet) {
        this.cashWallet = cashWallet;
    }

    public long getmCoinConversionMinVal() {
        return mCoinConversionMinVal;
    }

    public void setmCoinConversionMinVal(long mCoinConversionMinVal) {
        this.mCoinConversionMinVal = mCoinConversionMinVal;
    }

}

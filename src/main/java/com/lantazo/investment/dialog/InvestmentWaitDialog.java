package com.lantazo.investment.dialog;

import android.app.Activity;

import com.lantazo.wallet.dialog.WalletTimerDialog;

/** An investment action is locked: the server's message with the time left. */
public class InvestmentWaitDialog extends WalletTimerDialog {
    public InvestmentWaitDialog(Activity activity, String message, long timeOut) {
        super(activity, message, timeOut);
    }
}

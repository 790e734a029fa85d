/*
 * When clicked, opens the browser payment page for the transaction id carried by the
 * PaymentReturnRunnable it was built with.
 */
package com.lantazo.wallet;

import android.view.View;

class BrowserOpenClickListener implements View.OnClickListener {

    final PaymentReturnRunnable runnable;

    BrowserOpenClickListener(PaymentReturnRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.activity.openBrowser(this.runnable.transactionId);
    }
}

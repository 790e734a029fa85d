/*
 * Runs on the UI thread after a successful purchase reply and picks how to continue by the
 * activity's paymentType. Type 1 opens the SDK card payment screen and type 30 opens the reqURL
 * from the reply in a browser, doing nothing if that URL is empty. Any other type opens the
 * gateway page, but when emailMandatory is set it first shows an email dialog and passes it a
 * listener that opens the page later.
 */
package com.lantazo.wallet;

import com.lantazo.live.utils.GiftPanelHelper;

import org.json.JSONObject;

class PaymentReturnRunnable implements Runnable {

    final WalletPurchaseActivity activity;
    final String transactionId;
    final JSONObject jsonObject;

    PaymentReturnRunnable(WalletPurchaseActivity activity, String transactionId, JSONObject jsonObject) {
        this.activity = activity;
        this.transactionId = transactionId;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        if (activity.paymentType == 1) {
            activity.openSslPayment(this.transactionId, activity.donationPageId);
        } else if (activity.paymentType == 30) {
            final String url = jsonObject.optString("reqURL");
            if (url != null && !url.isEmpty()) {
                activity.openURLToBrowser(url);
            }
        } else {
            BrowserOpenClickListener clickListener = new BrowserOpenClickListener(this);

            if (activity.emailMandatory) {
                GiftPanelHelper.getUserEmailDialog(activity, clickListener);
            } else {
                activity.openBrowser(transactionId);
            }
        }
    }
}

// Stand-in for the Google Play in-app billing helper. Play billing is not available here: setup
// succeeds so the screens run, but every purchase ends unpaid (user cancelled), the inventory is
// always empty and nothing can be consumed.
package com.lantazo.wallet.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static class IabException extends Exception {
        public IabException(String message) {
            super(message);
        }
    }

    public interface SetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, IabInventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(IabPurchase purchase, IabResult result);
    }

    public interface PurchaseListener {
        void onIabPurchaseFinished(IabResult result, IabPurchase purchase);
    }

    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) throws IabException {
        if (disposed) throw new IabException("IabHelper was disposed of.");
        // In this stub the listener is called at once with a null purchase and no purchase screen
        // opens, unlike the Play billing helper, which starts the purchase screen and reports only
        // from handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
    }

    public void queryInventoryAsync(QueryInventoryListener listener) throws IabException {
        if (disposed) throw new IabException("IabHelper was disposed of.");
        // In this stub the listener runs at once on the calling thread, unlike the Play billing
        // helper, which queries on a background thread and posts the result back.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new IabInventory());
    }

    public void consumeAsync(IabPurchase purchase, ConsumeListener listener) throws IabException {
        if (disposed) throw new IabException("IabHelper was disposed of.");
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Nothing to consume"));
    }

    /** No purchase screen is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
        disposed = true;
    }
}

// Stand-in for the SSLCommerz SDK's payment screen (IntegrateSSLCommerz). No payment can be made
// here: every payment ends unpaid (transactionFail).
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;

import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCCustomerInfoInitializer;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.SSLCTransactionResponseListener;

/**
 * Calls the listener synchronously inside buildApiCall: a merchant validation error when no
 * initialization was added, otherwise a failure; customer info is discarded.
 */
public class IntegrateSSLCommerz {
    private SSLCommerzInitialization initialization;

    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public void addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
    }

    public void addCustomerInfoInitializer(SSLCCustomerInfoInitializer customer) {
    }

    public void buildApiCall(SSLCTransactionResponseListener listener) {
        if (initialization == null) {
            listener.merchantValidationError("No payment details");
            return;
        }
        listener.transactionFail("Payment not completed");
    }
}

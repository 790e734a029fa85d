// Stand-in for the SSLCommerz SDK's payment screen. No payment can be made here: every payment ends
// unpaid (transactionFail).
package com.sslwireless.sslcommerzlibrary.k.c;

import android.content.Context;

import com.sslwireless.sslcommerzlibrary.j.b.b;
import com.sslwireless.sslcommerzlibrary.j.b.e_2;
import com.sslwireless.sslcommerzlibrary.l.n.r;

public class a {
    private e_2 initialization;

    public static a getInstance(Context context) {
        return new a();
    }

    public void addSSLCommerzInitialization(e_2 initialization) {
        this.initialization = initialization;
    }

    public void addCustomerInfoInitializer(b customer) {
    }

    public void buildApiCall(r listener) {
        if (initialization == null) {
            listener.merchantValidationError("No payment details");
            return;
        }
        listener.transactionFail("Payment not completed");
    }
}

// Stand-in for the SSLCommerz SDK's payment screen. No payment can be made here: every payment ends
// unpaid (transactionFail), unless a test's own call to setNextValidationId has said otherwise.
package com.sslwireless.sslcommerzlibrary.k.c;

import android.content.Context;

import com.sslwireless.sslcommerzlibrary.j.b.b;
import com.sslwireless.sslcommerzlibrary.j.b.e_2;
import com.sslwireless.sslcommerzlibrary.j.c.j_2;
import com.sslwireless.sslcommerzlibrary.l.n.r;

public class a {
    private static String nextValidationId;
    private e_2 initialization;

    public static a getInstance(Context context) {
        return new a();
    }

    /** For tests only: the next payment succeeds with this validation id. */
    public static void setNextValidationId(String valId) {
        nextValidationId = valId;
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
        String valId = nextValidationId;
        nextValidationId = null;
        if (valId != null) {
            listener.transactionSuccess(new j_2(valId));
        } else {
            listener.transactionFail("Payment not completed");
        }
    }
}

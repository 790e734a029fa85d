// Stand-in for the SSLCommerz SDK's result listener; the SDK is not available here.
package com.sslwireless.sslcommerzlibrary.l.n;

import com.sslwireless.sslcommerzlibrary.j.c.j_2;

public interface r {
    void merchantValidationError(String reason);

    void transactionFail(String reason);

    void transactionSuccess(j_2 successMessage);
}

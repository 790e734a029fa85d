// Stand-in for the SSLCommerz SDK's result listener (SSLCTransactionResponseListener); the SDK is not
// available here.
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.SSLCTransactionInfoModel;

public interface SSLCTransactionResponseListener {
    void merchantValidationError(String reason);

    void transactionFail(String reason);

    void transactionSuccess(SSLCTransactionInfoModel successMessage);
}

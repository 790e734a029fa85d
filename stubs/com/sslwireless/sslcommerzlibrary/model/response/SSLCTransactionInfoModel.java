// Stand-in for the SSLCommerz SDK's successful-transaction record (SSLCTransactionInfoModel); the SDK
// is not available here.
package com.sslwireless.sslcommerzlibrary.model.response;

public class SSLCTransactionInfoModel {
    private final String valId;

    public SSLCTransactionInfoModel(String valId) {
        this.valId = valId;
    }

    public String getValId() {
        return valId;
    }
}

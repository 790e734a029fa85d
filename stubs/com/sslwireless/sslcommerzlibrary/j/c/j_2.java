// Stand-in for the SSLCommerz SDK's successful-transaction record; the SDK is not available here.
package com.sslwireless.sslcommerzlibrary.j.c;

public class j_2 {
    private final String valId;

    public j_2(String valId) {
        this.valId = valId;
    }

    public String getValId() {
        return valId;
    }
}

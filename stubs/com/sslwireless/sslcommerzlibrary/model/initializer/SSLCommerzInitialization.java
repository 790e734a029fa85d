// Stand-in for the SSLCommerz SDK's payment initialisation (SSLCommerzInitialization: store, amount,
// currency, transaction); the SDK is not available here.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {
    private final String storeId;
    private final String storePassword;
    private final double totalAmount;
    private final String currency;
    private final String transactionId;
    private final String productCategory;
    private final String sdkType;
    private String multiCardName;

    public SSLCommerzInitialization(String storeId, String storePassword, double totalAmount, String currency, String transactionId,
               String productCategory, String sdkType) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.totalAmount = totalAmount;
        this.currency = currency;
        this.transactionId = transactionId;
        this.productCategory = productCategory;
        this.sdkType = sdkType;
    }

    public void setMulti_card_name(String name) {
        this.multiCardName = name;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}

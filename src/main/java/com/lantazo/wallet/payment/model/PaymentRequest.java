/*
 * Carries the data of one SSLCommerz payment between the launcher, the SDK setup and the later
 * server validation. New instances start with the store id and password saved in preferences,
 * empty strings for the other text fields and PaymentInterface.DEFAULT. The API type stays null
 * until it is set. An empty store id is what makes MobileBankingPaymentTask fetch credentials from
 * the server first.
 */
package com.lantazo.wallet.payment.model;

import com.lantazo.utils.PreferenceUtils;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.interfacetype.PaymentInterface;

public class PaymentRequest {

    private long donationPageId;
    private WalletUtils.PaymentType paymentApiType;
    private PaymentInterface paymentInterface = PaymentInterface.DEFAULT;

    private double totalAmount;
    private String transactionId = "";
    private String storeId = "";
    private String storePassword = "";
    private String validationId = "";
    private boolean test = false;

    public PaymentRequest() {

        applyStoreCredentials(false);
    }

    /**
     * The test branch assigns fixed literal credentials; the live branch reads the stored
     * "ssl_store_id" and "ssl_store_password" preferences, defaulting to empty strings.
     */
    private void applyStoreCredentials(boolean testMode) {

        if (testMode) {
            storeId = "YOUR_TEST_STORE_ID";
            storePassword = "YOUR_TEST_STORE_PASSWORD";
        } else {
            storeId = PreferenceUtils.getString("ssl_store_id", "");
            storePassword = PreferenceUtils.getString("ssl_store_password", "");
        }
    }

    public long getDonationPageID() {
        return donationPageId;
    }

    /**
     * Must be set before the SDK setup, which calls name() on this value.
     */
    public WalletUtils.PaymentType getPaymentAPIType() {
        return paymentApiType;
    }

    public PaymentInterface getPaymentInterface() {
        return paymentInterface;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStorePassword() {
        return storePassword;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Empty until the SDK reports success, when MobileBankingPaymentTask stores the SDK's
     * validation id here.
     */
    public String getValidationID() {
        return validationId;
    }

    public boolean isTest() {
        return test;
    }

    public void setDonationPageID(long donationPageID) {
        this.donationPageId = donationPageID;
    }

    public void setPaymentAPIType(WalletUtils.PaymentType paymentAPIType) {
        this.paymentApiType = paymentAPIType;
    }

    public void setPaymentInterface(PaymentInterface paymentInterface) {
        this.paymentInterface = paymentInterface;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStorePassword(String storePassword) {
        this.storePassword = storePassword;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setValidationID(String validationID) {
        this.validationId = validationID;
    }
}

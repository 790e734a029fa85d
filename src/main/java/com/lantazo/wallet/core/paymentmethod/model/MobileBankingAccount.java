/*
 * Mobile banking payout account, a PaymentMethod holding plain values with getters and setters.
 * PaymentMethodRepository sends the account number, payment system, country and update flag, and
 * reads back only the first three.
 */
package com.lantazo.wallet.core.paymentmethod.model;

import com.lantazo.wallet.model.PaymentMethod;

public class MobileBankingAccount extends PaymentMethod {
    private String accountNumber;
    private String paymentSystem;
    private String countryName;
    /**
     * Not written by PaymentMethodRepository.toJson, so it never reaches the server through that
     * path.
     */
    private String verifiedPhoneNumber;
    /**
     * Read from no server reply, so accounts parsed from a list keep false.
     */
    private boolean update;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPaymentSystem() {
        return paymentSystem;
    }

    public void setPaymentSystem(String paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getVerifiedPhoneNumber() {
        return verifiedPhoneNumber;
    }

    public void setVerifiedPhoneNumber(String verifiedPhoneNumber) {
        this.verifiedPhoneNumber = verifiedPhoneNumber;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

}

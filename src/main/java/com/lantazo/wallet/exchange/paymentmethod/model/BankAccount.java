/*
 * Payout method that adds bank account details to the PaymentMethod base: holder name, account
 * number, SWIFT or routing number, bank name and address, country and IBAN. Each detail is a plain
 * string with a getter and setter.
 */
package com.lantazo.wallet.exchange.paymentmethod.model;

import com.lantazo.wallet.model.PaymentMethod;

public class BankAccount extends PaymentMethod {
    private String accountName;
    private String accountNumber;
    /**
     * A single field holds either a SWIFT code or a routing number, so no format is assumed here.
     */
    private String swiftOrRoutingNumber;
    private String bankName;
    private String bankAddress;
    private String country;
    private String ibanNumber;
    /**
     * Flag that is stored and returned as is. Nothing in this class reads it or changes the other
     * fields because of it.
     */
    private boolean update;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSwiftOrRoutingNumber() {
        return swiftOrRoutingNumber;
    }

    public void setSwiftOrRoutingNumber(String swiftOrRoutingNumber) {
        this.swiftOrRoutingNumber = swiftOrRoutingNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

}

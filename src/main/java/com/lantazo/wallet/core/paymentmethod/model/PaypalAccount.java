/*
 * PayPal payout account, a PaymentMethod with plain getters and setters. WalletCoinsSellActivity
 * shows its PayPal address. PaymentMethodRepository sends all five values and reads back the four
 * strings.
 */
package com.lantazo.wallet.core.paymentmethod.model;

import com.lantazo.wallet.model.PaymentMethod;

public class PaypalAccount extends PaymentMethod {
    /**
     * Sent as paypalEmail, separate from emailAddress, which is sent as email.
     */
    private String paypalEmailAddress;
    private String emailAddress;
    private String verifiedPhoneNumber;
    private String alternatePhoneNumber;
    /**
     * Sent as update in add requests but never set from a reply, so parsed accounts keep false.
     */
    private boolean update;

    public String getPaypalEmailAddress() {
        return paypalEmailAddress;
    }

    public void setPaypalEmailAddress(String paypalEmailAddress) {
        this.paypalEmailAddress = paypalEmailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getVerifiedPhoneNumber() {
        return verifiedPhoneNumber;
    }

    public void setVerifiedPhoneNumber(String verifiedPhoneNumber) {
        this.verifiedPhoneNumber = verifiedPhoneNumber;
    }

    public String getAlternatePhoneNumber() {
        return alternatePhoneNumber;
    }

    public void setAlternatePhoneNumber(String alternatePhoneNumber) {
        this.alternatePhoneNumber = alternatePhoneNumber;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

}

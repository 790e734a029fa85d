package com.lantazo.wallet.core.paymentmethod.model;

/** Input fields of a PayPal account that failed validation. */
public enum PaypalError {
    PAYPAL_EMAIL_ADDRESS,
    VERIFIED_PHONE_NO
}

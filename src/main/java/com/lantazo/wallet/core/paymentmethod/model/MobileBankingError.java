package com.lantazo.wallet.core.paymentmethod.model;

/** Input fields of a mobile banking account that failed validation. */
public enum MobileBankingError {
    ACCOUNT_NUMBER,
    PAYMENT_SYSTEM,
    COUNTRY
}

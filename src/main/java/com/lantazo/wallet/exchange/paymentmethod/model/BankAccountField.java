package com.lantazo.wallet.exchange.paymentmethod.model;

/** Input fields of a bank account that failed validation. */
public enum BankAccountField {
    ACCOUNT_NAME,
    ACCOUNT_NUMBER,
    SWIFT_NUMBER,
    BANK_NAME,
    BANK_ADDRESS,
    COUNTRY,
    IBAN_NUMBER
}

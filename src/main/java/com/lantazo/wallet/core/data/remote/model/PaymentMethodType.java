package com.lantazo.wallet.core.data.remote.model;

/** Kinds of payout account a user can add. */
public enum PaymentMethodType {
    BANKACCOUNT,
    MOBILEBANKING,
    PAYPAL
}

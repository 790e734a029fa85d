package com.lantazo.wallet.exchange.paymentmethod.model;

public enum BankAccountField {
}

package com.lantazo.wallet.core.paymentmethod.model;

public enum PaypalError {
}

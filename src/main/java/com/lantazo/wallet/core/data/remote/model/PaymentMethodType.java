package com.lantazo.wallet.core.data.remote.model;

public enum PaymentMethodType {
}

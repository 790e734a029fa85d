package com.lantazo.wallet.interfacetype;

public enum PaymentInterface {
}

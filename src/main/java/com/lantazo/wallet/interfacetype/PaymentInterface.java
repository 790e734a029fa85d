package com.lantazo.wallet.interfacetype;

/**
 * Which screen a payment is made for. The value is sent to the server with purchase requests.
 */
public enum PaymentInterface {
    DEFAULT(1),
    PURCHASE_COUPON(2),
    INVESTMENT_BUY(3);

    private final int value;

    PaymentInterface(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

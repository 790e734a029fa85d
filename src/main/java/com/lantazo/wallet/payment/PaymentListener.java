package com.lantazo.wallet.payment;

public interface PaymentListener {
}

package com.lantazo.wallet.payment.gateway;

public interface PaymentCompleteListener {
}

package com.lantazo.wallet.payment.repository;

import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.model.PaymentMethod;

public interface PaymentRepository {
    void buyProduct(long productId, PaymentMethod method, double amount, String ringId, PaymentInterface paymentInterface);

    void dispose();
}

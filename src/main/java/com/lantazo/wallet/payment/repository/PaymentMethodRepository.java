package com.lantazo.wallet.payment.repository;

import com.lantazo.wallet.model.PaymentMethod;

import java.util.List;

/** Source of the payment gateways a purchase can use. */
public interface PaymentMethodRepository {
    void getPaymemtMethods(int purpose, PaymentMethodCallback callback);

    void dispose();

    interface PaymentMethodCallback {
        void onSuccess(List<PaymentMethod> list, boolean isOffline);
    }
}

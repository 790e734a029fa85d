package com.lantazo.wallet.paymentmethod.presenter;

import com.lantazo.wallet.model.PaymentMethod;

import java.util.List;

public interface PaymentMethodListView {
    void showAddedPaymentMethod(List<PaymentMethod> paymentMethods);

    void showCompletedPaymentMethod(List<PaymentMethod> paymentMethods);

    void showSupportedPaymentMethod(List<PaymentMethod> supportedPaymentMethods);
}

/*
 * Declares two listener types for payment method lookups: one for a list of payment methods and
 * one for the supported methods. Each listener reports either a list or a PaymentError.
 */
package com.lantazo.wallet.exchange.paymentmethod.data;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.List;

public interface PaymentMethodsDataSource {
    interface PaymentMethodsListener {
        void onSuccess(List<PaymentMethod> paymentMethods);

        void onError(PaymentError error);
    }

    interface SupportedMethodsListener {
        void onSuccess(List<PaymentMethod> supportedPaymentMethods);

        void onError(PaymentError error);
    }
}

/*
 * Callback that receives the gateway the user tapped in PaymentMethodAdapter.
 */
package com.lantazo.ring.monetization.listener;

import com.lantazo.wallet.model.PaymentMethod;

public interface PaymentMethodSelectionListener {
    void onPaymentMethodSelected(PaymentMethod paymentMethod);
}

package com.lantazo.wallet.payment.gateway;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.model.PaymentResult;

public interface PaymentCompleteListener {
    void onSuccess(PaymentResult paymentResult);

    void onFailure(PaymentError error);
}

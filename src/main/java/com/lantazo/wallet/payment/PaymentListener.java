package com.lantazo.wallet.payment;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/** Cashout screens: receives the payout methods and the result of a payout request. */
public interface PaymentListener {
    void paymentMethods(ArrayList<PaymentMethod> methods);

    void showProgress();

    void successPayment(String message);

    void onError(PaymentError error);
}

package com.lantazo.wallet.data;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/** Cashout requests of the cash wallet: the payout methods (1097) and a payout (1098). */
public interface WalletModel {
    interface Callback {
        void onPaymentMethods(ArrayList<PaymentMethod> methods);

        void onPaymentSuccess(String message);

        void onError(PaymentError error);
    }

    void setCallback(Callback callback);

    void requestPaymentMethods(int cashType);

    void sendPaymentRequest(PaymentMethod method);

    void dispose();
}

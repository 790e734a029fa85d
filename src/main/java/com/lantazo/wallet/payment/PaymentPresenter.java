package com.lantazo.wallet.payment;

import com.lantazo.wallet.data.WalletActionModel;
import com.lantazo.wallet.data.WalletModel;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/** Cashout of the cash wallet: asks the model for payout methods and payouts, and tells the screen. */
public class PaymentPresenter implements WalletModel.Callback {
    private final PaymentListener listener;
    private final WalletModel model;

    public PaymentPresenter(PaymentListener listener, WalletActionModel model) {
        this.listener = listener;
        this.model = model;
        model.setCallback(this);
    }

    public void requestMethods(int cashType) {
        model.requestPaymentMethods(cashType);
    }

    public void sendPaymentRequest(PaymentMethod method) {
        listener.showProgress();
        model.sendPaymentRequest(method);
    }

    public void dispose() {
        model.dispose();
    }

    @Override
    public void onPaymentMethods(ArrayList<PaymentMethod> methods) {
        listener.paymentMethods(methods);
    }

    @Override
    public void onPaymentSuccess(String message) {
        listener.successPayment(message);
    }

    @Override
    public void onError(PaymentError error) {
        listener.onError(error);
    }
}

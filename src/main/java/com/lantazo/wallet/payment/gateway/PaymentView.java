package com.lantazo.wallet.payment.gateway;

import android.app.Activity;
import android.content.Context;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.model.PaymentResult;

import java.util.List;

public interface PaymentView {
    Activity getActivity();

    Context getViewContext();

    void cashWalletPreRequisiteChecked(boolean isEligible, String message);

    void showPaymentFailure(PaymentError error);

    void showPaymentMethods(List<PaymentMethod> paymentGateways, boolean isCached);

    void showPaymentSuccess(PaymentResult result);

    void showWalletConfirmation(int gatewayCode);
}

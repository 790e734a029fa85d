package com.lantazo.wallet.paymentmethod.presenter;

import android.app.Activity;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;
import com.lantazo.wallet.core.paymentmethod.model.PaypalError;

public interface PaypalView {
    PaypalAccount getData();

    Activity getHostActivity();

    void showProgress(boolean show);

    void onError(PaypalError field);

    void onAddError(PaymentError error);

    void onAddSuccess(PaymentMethod addedPaymentMethod);

    void showSelectedDialingCode(String displayName, String isoCode, String countryName);
}

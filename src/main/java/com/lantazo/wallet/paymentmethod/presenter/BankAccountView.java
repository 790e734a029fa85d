package com.lantazo.wallet.paymentmethod.presenter;

import android.app.Activity;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.exchange.paymentmethod.model.BankAccount;
import com.lantazo.wallet.exchange.paymentmethod.model.BankAccountField;

public interface BankAccountView {
    BankAccount getData();

    Activity getHostActivity();

    void showProgress(boolean show);

    void onError(BankAccountField field);

    void onAddError(PaymentError error);

    void onAddSuccess(PaymentMethod addedPaymentMethod);

    void showSelectedCountry(String displayName, String isoCode, String countryName);
}

package com.lantazo.wallet.paymentmethod.presenter;

import android.app.Activity;

import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingAccount;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingError;

public interface MobileBankingView {
    MobileBankingAccount getData();

    Activity getHostActivity();

    void showProgress(boolean show);

    void onError(MobileBankingError field);

    void onAddError(PaymentError error);

    void onAddSuccess(PaymentMethod addedPaymentMethod);

    void showSelectedCountry(String displayName, String isoCode, String countryName);
}

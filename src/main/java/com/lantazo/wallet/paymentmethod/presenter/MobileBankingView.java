package com.lantazo.wallet.paymentmethod.presenter;

public interface MobileBankingView {
}

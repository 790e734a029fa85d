package com.lantazo.wallet.coinexchange.paymentmethod.views;

public class WalletPaymentMethodAddActivity {
}

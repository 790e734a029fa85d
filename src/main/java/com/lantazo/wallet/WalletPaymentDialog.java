package com.lantazo.wallet;

public class WalletPaymentDialog {
}

package com.lantazo.wallet;

public class WalletCashExchangeActivity {
}

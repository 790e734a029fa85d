package com.lantazo.wallet;

public class WalletCoinConversionActivity {
}

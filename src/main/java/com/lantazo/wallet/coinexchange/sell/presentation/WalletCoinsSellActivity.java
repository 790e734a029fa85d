package com.lantazo.wallet.coinexchange.sell.presentation;

public class WalletCoinsSellActivity {
}

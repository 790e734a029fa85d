package com.lantazo.wallet.coinexchange.exchangehistory.presentation.sell;

public class SellHistoryFragment {
}

package com.lantazo.wallet.coinexchange.exchangehistory.presentation.buy;

public class BuyHistoryFragment {
}

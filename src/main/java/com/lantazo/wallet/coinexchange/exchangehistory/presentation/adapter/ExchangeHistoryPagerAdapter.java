package com.lantazo.wallet.coinexchange.exchangehistory.presentation.adapter;

public class ExchangeHistoryPagerAdapter {
}

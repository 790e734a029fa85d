package com.lantazo.wallet.coinexchange.exchangehistory.presentation.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.lantazo.wallet.adapter.TabPagerAdapter;

/** The buy and sell history tabs, with the wallet's tab views. */
public class ExchangeHistoryPagerAdapter extends TabPagerAdapter {
    public ExchangeHistoryPagerAdapter(Activity activity, FragmentManager fm) {
        super(activity, fm);
    }
}

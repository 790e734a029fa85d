package com.lantazo.walletcash.listener;

import com.lantazo.walletcash.GiftProduct;

public interface BundleSelectionListener {
    void onBundleSelected(GiftProduct bundle);
}

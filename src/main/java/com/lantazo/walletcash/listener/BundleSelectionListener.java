package com.lantazo.walletcash.listener;

public interface BundleSelectionListener {
}

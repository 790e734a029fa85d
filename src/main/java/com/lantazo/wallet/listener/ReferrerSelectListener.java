package com.lantazo.wallet.listener;

public interface ReferrerSelectListener {
}

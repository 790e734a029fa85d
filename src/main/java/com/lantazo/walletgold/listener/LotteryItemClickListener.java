package com.lantazo.walletgold.listener;

public interface LotteryItemClickListener {
}

package com.lantazo.walletgold.network;

public class GoldWalletRequests {
}

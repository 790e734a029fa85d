package com.lantazo.walletgold.request;

/** The gold wallet requests under the name the purchase screen uses. */
public class GoldWalletRequestSender extends WalletRequests {
}

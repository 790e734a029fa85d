package com.lantazo.walletgold.network;

import com.lantazo.walletgold.request.WalletRequests;

/** The gold wallet requests under the name the investment screen uses. */
public class GoldWalletRequests extends WalletRequests {
}

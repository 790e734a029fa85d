package com.lantazo.wallet.network;

import com.lantazo.wallet.request.WalletRequests;

/** The coin wallet requests under the name the purchase and referral screens use. */
public class WalletRequestSender extends WalletRequests {
}

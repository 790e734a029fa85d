package com.lantazo.wallet;

public class WalletPurchaseThroughAgentActivity {
}

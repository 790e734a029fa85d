package com.lantazo.wallet;

public class WalletPaymentGatewayActivity {
}

package com.lantazo.wallet.exchange.domain.core.usecase.callback;

public class ResponseCallback {
}

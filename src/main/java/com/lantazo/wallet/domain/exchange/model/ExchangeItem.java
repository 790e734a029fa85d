package com.lantazo.wallet.domain.exchange.model;

public class ExchangeItem {
}

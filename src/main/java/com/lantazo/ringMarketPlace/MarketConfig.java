package com.lantazo.ringMarketPlace;

public class MarketConfig {
}

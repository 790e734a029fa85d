package com.lantazo.ringMarketPlace;

public class MarketApi {
}

package com.lantazo.ringMarketPlace.callback;

public interface MarketCallback {
}

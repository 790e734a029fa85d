package com.lantazo.ringMarketPlace.details.view;

public interface MarketNavigator {
}

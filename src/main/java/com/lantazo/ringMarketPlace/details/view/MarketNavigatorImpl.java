package com.lantazo.ringMarketPlace.details.view;

public class MarketNavigatorImpl implements MarketNavigator {
}

package com.lantazo.ringMarketPlace.details.view;

public class MarketDetailsRequester {
}

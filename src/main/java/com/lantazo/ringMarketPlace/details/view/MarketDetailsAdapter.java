package com.lantazo.ringMarketPlace.details.view;

public class MarketDetailsAdapter {
}

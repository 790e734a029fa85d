package com.lantazo.ringMarketPlace;

public class MarketRequestSender {
}

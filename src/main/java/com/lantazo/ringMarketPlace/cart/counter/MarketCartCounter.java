package com.lantazo.ringMarketPlace.cart.counter;

public class MarketCartCounter {
}

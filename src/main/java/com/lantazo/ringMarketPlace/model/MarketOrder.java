package com.lantazo.ringMarketPlace.model;

public class MarketOrder implements java.io.Serializable {
}

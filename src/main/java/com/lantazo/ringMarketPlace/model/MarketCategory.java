package com.lantazo.ringMarketPlace.model;

public class MarketCategory implements java.io.Serializable {
}

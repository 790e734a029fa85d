package com.lantazo.ringMarketPlace.model;

public class MarketListItem implements java.io.Serializable {
}

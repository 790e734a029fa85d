package com.lantazo.ringMarketPlace.model;

public class MarketProductDetails extends ProductDto {
}

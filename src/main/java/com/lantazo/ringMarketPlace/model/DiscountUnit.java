package com.lantazo.ringMarketPlace.model;

public enum DiscountUnit {
}

package com.lantazo.ringMarketPlace.model;

public enum OrderStatus {
}

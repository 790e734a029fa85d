package com.lantazo.ringMarketPlace.model;

public class ShopInfo implements java.io.Serializable {
}

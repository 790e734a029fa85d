package com.lantazo.ringMarketPlace.model;

public class BasketDto implements java.io.Serializable {
}

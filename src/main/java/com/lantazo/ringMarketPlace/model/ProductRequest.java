package com.lantazo.ringMarketPlace.model;

public class ProductRequest implements java.io.Serializable {
}

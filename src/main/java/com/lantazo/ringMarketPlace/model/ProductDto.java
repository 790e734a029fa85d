package com.lantazo.ringMarketPlace.model;

public class ProductDto implements java.io.Serializable {
}

package com.lantazo.ringMarketPlace.model;

public class ProductOptionGroup implements java.io.Serializable {
}

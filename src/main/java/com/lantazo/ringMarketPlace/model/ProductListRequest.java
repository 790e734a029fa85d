package com.lantazo.ringMarketPlace.model;

public class ProductListRequest implements java.io.Serializable {
}

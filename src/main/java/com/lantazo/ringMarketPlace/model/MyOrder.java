package com.lantazo.ringMarketPlace.model;

public class MyOrder implements java.io.Serializable {
}

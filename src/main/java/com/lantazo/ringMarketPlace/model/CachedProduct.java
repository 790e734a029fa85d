package com.lantazo.ringMarketPlace.model;

public class CachedProduct implements java.io.Serializable {
}

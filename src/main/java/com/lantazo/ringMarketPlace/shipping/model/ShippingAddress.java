package com.lantazo.ringMarketPlace.shipping.model;

public class ShippingAddress implements java.io.Serializable {
}

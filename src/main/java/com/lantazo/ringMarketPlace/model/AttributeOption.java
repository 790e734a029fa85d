package com.lantazo.ringMarketPlace.model;

public class AttributeOption implements java.io.Serializable {
}

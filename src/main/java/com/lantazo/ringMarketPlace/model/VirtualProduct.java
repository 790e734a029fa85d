package com.lantazo.ringMarketPlace.model;

public class VirtualProduct implements java.io.Serializable {
}

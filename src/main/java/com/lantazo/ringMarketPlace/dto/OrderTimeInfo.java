package com.lantazo.ringMarketPlace.dto;

public class OrderTimeInfo implements java.io.Serializable {
}

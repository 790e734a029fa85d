package com.lantazo.ringMarketPlace.model;

public class ServerError implements java.io.Serializable {
}

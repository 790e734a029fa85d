package com.lantazo.utils;

public class ResponseKeys {
    public static final int SUCCESS = 9019;
}

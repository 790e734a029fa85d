package com.lantazo.utils;

/** Keys of server reply JSON. */
public class ResponseKeys {
    public static final String SUCCESS = "sucs";
}

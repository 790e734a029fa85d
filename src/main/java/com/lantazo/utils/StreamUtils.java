package com.lantazo.utils;

public class StreamUtils {
}

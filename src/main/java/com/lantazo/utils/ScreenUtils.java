package com.lantazo.utils;

public class ScreenUtils {
}

package com.lantazo.adSdk;

public class AdLoader {
}

package com.lantazo.imsdk;

public class Chat {
}

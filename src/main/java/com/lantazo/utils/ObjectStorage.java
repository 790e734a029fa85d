package com.lantazo.utils;

public class ObjectStorage {
}

package com.lantazo.baseclasses;

public class ResponseException {
}

package com.lantazo.baseclasses;

/** A server's refusal, with its message ("mg"). */
public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}

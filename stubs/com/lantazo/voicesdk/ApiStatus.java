package com.lantazo.voicesdk;

/** Stand-in for the voice SDK's call result: an error code, 0 when the request went through. */
public class ApiStatus {
    private final int errorCode;

    public ApiStatus(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

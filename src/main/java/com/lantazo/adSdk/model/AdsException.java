package com.lantazo.adSdk.model;

/**
 * Why an ad could not be had: a reason code (10 bad JSON, 11 no connection or bad URL, else the
 * HTTP status) and a message.
 */
public class AdsException {
    private int reasonCode;
    private String message;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.lantazo.wallet.error;

import java.io.Serializable;

/** A failed payment or payout as the server reported it. */
public class PaymentError implements Serializable {
    private int action;
    private int reasonCode;
    private String serverMessage;
    private String errorMessage;
    private long timer;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getServerReasonCode() {
        return reasonCode;
    }

    public void setServerReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Milliseconds until the action may be tried again; 0 when there is no wait. */
    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }
}

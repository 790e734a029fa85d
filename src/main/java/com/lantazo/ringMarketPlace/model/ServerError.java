/*
 * Holds a failed reply as a serializable value. The two-argument constructor stores the message in
 * both errorMessage and serverMessage; the three-argument one also records the action. With the
 * no-argument constructor the action and the code are 0 and both messages are empty.
 */
package com.lantazo.ringMarketPlace.model;

import java.io.Serializable;

/**
 * A failed market reply: the action it answered, the reason code (rc) and the message (mg).
 */
public class ServerError implements Serializable {
    /**
     * The server action the failure answers; 0 unless a constructor or the setter gives one.
     */
    private int serverAction;
    private int serverReasonCode;
    private String errorMessage = "";
    private String serverMessage = "";

    public int getServerAction() {
        return serverAction;
    }

    public void setServerAction(int serverAction) {
        this.serverAction = serverAction;
    }

    public int getServerReasonCode() {
        return serverReasonCode;
    }

    public void setServerReasonCode(int serverReasonCode) {
        this.serverReasonCode = serverReasonCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }
    public ServerError() {
    }

    public ServerError(String message, int reasonCode) {
        this.errorMessage = message;
        this.serverMessage = message;
        this.serverReasonCode = reasonCode;
    }

    public ServerError(int action, String message, int reasonCode) {
        // Chains to the two-argument constructor first, so both messages and the code are set
        // before the action.
        this(message, reasonCode);
        this.serverAction = action;
    }
}

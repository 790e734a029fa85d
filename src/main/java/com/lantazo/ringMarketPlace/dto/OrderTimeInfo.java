/*
 * Holds an order's timing values as a serializable bean. MyOrder reads it to pick the window of
 * the current order step and to format the creation time. Nothing here checks or converts the
 * values.
 */
package com.lantazo.ringMarketPlace.dto;

import java.io.Serializable;

/**
 * Order times: when it was created and paid, and how long the buyer may cancel, is protected and
 * may leave feedback (milliseconds).
 */
public class OrderTimeInfo implements Serializable {
    /**
     * Starts empty, not null. MyOrder.getFormattedOrderTime parses it as "yyyy-MM-dd HH:mm:ss" and
     * falls back to the raw text when it does not match.
     */
    private String createdTime = "";
    /**
     * 0 means unpaid, and MyOrder.getValidUntil then counts the window from the current time.
     */
    private long paymentTime;
    private long protectionDuration;
    private long feedbackDuration;
    private long cancelDuration;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public long getProtectionDuration() {
        return protectionDuration;
    }

    public void setProtectionDuration(long protectionDuration) {
        this.protectionDuration = protectionDuration;
    }

    public long getFeedbackDuration() {
        return feedbackDuration;
    }

    public void setFeedbackDuration(long feedbackDuration) {
        this.feedbackDuration = feedbackDuration;
    }

    public long getCancelDuration() {
        return cancelDuration;
    }

    public void setCancelDuration(long cancelDuration) {
        this.cancelDuration = cancelDuration;
    }
}

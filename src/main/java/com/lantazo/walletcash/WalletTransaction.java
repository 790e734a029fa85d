package com.lantazo.walletcash;

/**
 * Holds one wallet transaction for display. Only getters are declared and nothing here assigns the
 * private fields, so they keep Java defaults (null, 0, 0.0) unless set from outside this class.
 */
public class WalletTransaction {
    private String transactionTitle;
    private String orderId;
    private double transactionAmount;
    private double orderAmount;
    private String transactionCurrency;
    private int transactionStatus;
    private int viewType;
    private long transactionDate;

    public double getOrder_amount() {
        return orderAmount;
    }

    public String getOrder_id() {
        return orderId;
    }

    public double getTransaction_amount() {
        return transactionAmount;
    }

    public String getTransaction_currency() {
        return transactionCurrency;
    }

    public long getTransaction_date() {
        return transactionDate;
    }

    public int getTransaction_status() {
        return transactionStatus;
    }

    public String getTransaction_title() {
        return transactionTitle;
    }

    public int getViewType() {
        return viewType;
    }
}

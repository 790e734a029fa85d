/*
 * Holds one wallet history entry for display. fromJson reads one reply object into private fields,
 * using the optX defaults of empty string or 0 for missing keys. The getters expose these fields
 * under snake_case names.
 */
package com.lantazo.walletcash;

/**
 * Holds one wallet transaction for display. Only getters are declared; fromJson fills the fields
 * from one entry of the history reply.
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

    /** One entry of the cash history reply (1088); viewType 1 is a transaction row. */
    public static WalletTransaction fromJson(org.json.JSONObject json) {
        WalletTransaction transaction = new WalletTransaction();
        transaction.transactionTitle = json.optString(com.lantazo.utils.JsonKeys.firstName);
        transaction.orderId = json.optString(com.lantazo.utils.JsonKeys.logId);
        transaction.transactionAmount = json.optDouble("cashAmount", 0);
        // Both amounts come from the single "cashAmount" value, so a parsed entry always has
        // orderAmount equal to transactionAmount, and both are 0 when the key is absent.
        transaction.orderAmount = transaction.transactionAmount;
        transaction.transactionCurrency = json.optString(com.lantazo.utils.JsonKeys.currency);
        // Status is read from the toOrFrom key and is 0 when that key is absent.
        transaction.transactionStatus = json.optInt(com.lantazo.utils.JsonKeys.toOrFrom);
        // The date is kept as the raw long from the time key, with no unit conversion.
        transaction.transactionDate = json.optLong(com.lantazo.utils.JsonKeys.time);
        transaction.viewType = 1;
        return transaction;
    }
}

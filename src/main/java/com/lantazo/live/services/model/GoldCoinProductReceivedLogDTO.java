/*
 * One wish-list gift received, built only by the static parser from a JSON object plus a currency
 * and coin rate supplied by the caller. There are no setters, so the values are fixed after
 * parsing.
 */
package com.lantazo.live.services.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wish-list gift received: who sent which product, for how many gold coins and what that is
 * worth in the currency, and when.
 */
public class GoldCoinProductReceivedLogDTO implements Serializable {
    private long transactionId;
    private long senderUtId;
    private String senderName = "";
    private String senderImage = "";
    private String productName = "";
    private String productImage = "";
    private long goldCoins;
    private double amount;
    private String currency = "";
    private long time;

    /**
     * {trId, utId, nm, prIm, pNm, pImg, gldCn, tm}; the amount is the coins at goldCoinRate.
     */
    public static GoldCoinProductReceivedLogDTO parseGoldCoinProductReceivedLogDTO(JSONObject json, String currency, double goldCoinRate) {
        GoldCoinProductReceivedLogDTO dto = new GoldCoinProductReceivedLogDTO();
        // optLong returns 0 for a missing key, so absent ids, coins or time read as 0 instead of
        // throwing.
        dto.transactionId = json.optLong("trId");
        dto.senderUtId = json.optLong("utId");
        dto.senderName = json.optString("nm", "");
        dto.senderImage = json.optString("prIm", "");
        dto.productName = json.optString("pNm", "");
        dto.productImage = json.optString("pImg", "");
        dto.goldCoins = json.optLong("gldCn");
        // E.g. 250 coins at a rate of 0.02 gives 5.0; a NaN rate gives 0 instead of a NaN amount.
        dto.amount = Double.isNaN(goldCoinRate) ? 0 : dto.goldCoins * goldCoinRate;
        // The currency comes from the caller, not the JSON, so every item parsed with it shares
        // it.
        dto.currency = currency;
        dto.time = json.optLong("tm");
        return dto;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public long getSenderUtId() {
        return senderUtId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public long getGoldCoins() {
        return goldCoins;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public long getTime() {
        return time;
    }
}

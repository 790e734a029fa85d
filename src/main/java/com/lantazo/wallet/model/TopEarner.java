/*
 * Holds one top earner entry built by parseTopEarner from a JSON object; equality and hashing use
 * utId and transactionTime, so the same user can appear once per transaction time.
 */
package com.lantazo.wallet.model;

import com.lantazo.baseclasses.Profile;
import com.lantazo.wallet.WalletUtils;
import org.json.JSONObject;

public class TopEarner extends Profile {
    private String name;
    private String userId;
    private long utId;
    private String profileImage;
    private double amount;
    private String currency;
    private long transactionTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    /**
     * Delegates to WalletUtils.getUserFormattedId with userId, which parseTopEarner sets to an
     * empty string when uId is missing.
     */
    public String getFormattedUId() {
        return WalletUtils.getUserFormattedId(userId);
    }

    /**
     * json must not be null; missing keys give empty strings for name, userId, profileImage and
     * currency, and 0 for the numbers.
     */
    public static TopEarner parseTopEarner(JSONObject json) {
        TopEarner earner = new TopEarner();
        earner.setName(json.optString("fn"));
        earner.setUserId(json.optString("uId"));
        earner.setUtId(json.optLong("utId"));
        earner.setProfileImage(json.optString("prIm"));
        earner.setAmount(json.optDouble("amnt", 0));
        earner.setCurrency(json.optString("curnIso"));
        earner.setTransactionTime(json.optLong("tm"));
        return earner;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TopEarner)) return false;
        TopEarner other = (TopEarner) o;
        // Name, amount and the other fields are ignored, so two entries with the same utId and
        // time are equal even if their amounts differ.
        return utId == other.utId && transactionTime == other.transactionTime;
    }

    @Override
    public int hashCode() {
        // XORs the two longs and keeps the low 32 bits, e.g. utId 5 and time 3 give 6; equal
        // objects always hash alike, but distinct pairs may collide.
        return (int) (utId ^ transactionTime);
    }
}

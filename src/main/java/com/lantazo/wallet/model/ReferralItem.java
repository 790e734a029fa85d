/*
 * Holds one referral entry: user ids, name, profile image, an accepted flag, an add time, an
 * amount with currency and a message, each set through accessors without checks.
 */
package com.lantazo.wallet.model;

import com.lantazo.baseclasses.Profile;
import com.lantazo.wallet.WalletUtils;

public class ReferralItem extends Profile {
    private long utId;
    private String userId;
    private String name;
    /**
     * false until setAccepted(true); no other state here depends on it.
     */
    private boolean accepted;
    private long addTime;
    /**
     * Kept as a String, unlike TopEarner's double amount, so it is shown as given and cannot be
     * summed without parsing.
     */
    private String amount;
    private String currency;
    private String msg;
    private String profileImage;

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Delegates to WalletUtils.getUserFormattedId with userId, which is null until setUserId is
     * called.
     */
    public String getFormattedUId() {
        return WalletUtils.getUserFormattedId(userId);
    }
}

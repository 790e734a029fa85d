/*
 * Holds one user entry built from a JSON record: ids, name, image url, amount, currency, discount,
 * status and transaction time. parseScanUser fills a fresh object through its setters, and two of
 * those setters do derived work. setUserId rebuilds formattedUId, and setUtId recomputes
 * profileColor from utId and the stored userId, so userId has to be set before utId for the
 * numeric-userId color rule to see it. Instances are equal when their ids match, and compareTo
 * orders them by transaction time.
 */
package com.lantazo.ring.scan;

import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

public class ScanUser implements Comparable<ScanUser>, Serializable {
    private long id;
    private String userId;
    private long utId;
    private String name;
    private String profileImage;

    public ScanUser() {

    }

    // Drops the two-character prefix and separates the next four characters from the rest
    private void formatUserId() {
        String rightString = new String(userId);
        // An id shorter than six characters makes substring throw, and the catch keeps the id
        // unchanged. For example, "AB12345678" becomes "1234 5678", while a five-character id is
        // stored as is.
        try {
            formattedUId = rightString.substring(2, 6) + " " + rightString.substring(6, rightString.length());
        } catch (Exception e) {
            formattedUId = rightString;
        }
    }

    /**
     * Missing keys fall back to the org.json defaults (0 for numbers, an empty string for text,
     * NaN for optDouble) instead of failing. Any exception thrown here is swallowed, so the caller
     * always gets an object back, possibly only partly filled.
     */
    public static ScanUser parseScanUser(JSONObject data) {
        ScanUser scanUser = new ScanUser();
        try {
            scanUser.setId(data.optLong(JsonKeys.identifier));
            // The profile color is computed here, after userId is set. When utId is 0 a numeric
            // userId decides the color.
            scanUser.setUserId(data.optString("rid"));
            scanUser.setUtId(data.optLong("utId"));
            scanUser.setName(data.optString(JsonKeys.firstName));
            scanUser.setAmount(data.optDouble(MarketConfig.amount));
            scanUser.setCurrency(data.optString("curnIso"));
            scanUser.setDiscountPercentage(data.optInt(MarketConfig.discountPercentage));
            scanUser.setApproveStatus(data.optInt("sts"));
            // Without this key profileImage stays null; with it, the relative path is prefixed
            // with the image server base url.
            if (data.has(JsonKeys.profileImage)) {
                scanUser.setProfileImage(ServerUrls.getImageServerBaseUrl() + data.optString(JsonKeys.profileImage));
            }
            long tim = data.optLong(MarketConfig.transactionTime);
            scanUser.setTransactionTime(tim);

        } catch (Exception e) {

        }
        return scanUser;
    }

    /**
     * Eight-entry palette that both deterministic color rules index with a value taken modulo its
     * length.
     */
    private final int[] colors = new int[]{-686972, -666748, -5249412, -8525672, -8074507, -8089611, -1538827, -686938};

    private int profileColor = 0;

    // Picks a color from utId, else from a numeric userId, else at random
    public int getProperProfileColor(long utId, String userId) {
        // Example: utId 13 gives 13 % 8 = 5, the sixth color, and the same utId always maps to the
        // same color.
        if (utId > 0) {
            return colors[(int) (utId % colors.length)];
        }

        if (userId != null && userId.length() > 0) {
            try {
                // Non-numeric text throws NumberFormatException, and a negative number yields a
                // negative remainder and an out-of-range index. Both exceptions are caught, and
                // the random pick below is used instead.
                long userIdLong = Long.parseLong(userId);
                return colors[(int) (userIdLong % colors.length)];
            } catch (Exception ignored) {
            }
        }

        // This is the only path that is not deterministic, so such a user's color can differ on
        // every call.
        Random random = new Random();
        return colors[random.nextInt(colors.length)];
    }


    public void setProperProfileColor() {
        profileColor = getProperProfileColor(utId, userId);
    }

    /**
     * Setting utId also refreshes profileColor, reading whatever userId is stored at that moment.
     */
    public void setUtId(long utId) {
        this.utId = utId;
        setProperProfileColor();
    }

    private String formattedUId;

    private String currency;
    private double amount, ringBitAmount = 0;
    private int discountPercentage = 0;
    private String ringBitCurrency = "RB";
    private long transactionTime;
    private int approveStatus;

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Every change of userId rebuilds formattedUId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        formatUserId();
    }

    public long getUtId() {
        return utId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }


    public void setAmount(double amount) {
        this.amount = amount;

    }


    public long getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getFormattedUId() {
        return formattedUId;
    }

    @Override
    public String toString() {
        return "ScanUserDTO{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", utId=" + utId +
                ", name='" + name + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", formattedUId='" + formattedUId + '\'' +
                ", colors=" + Arrays.toString(colors) +
                ", profileColor=" + profileColor +
                ", currency='" + currency + '\'' +
                ", amount=" + amount +
                ", ringBitAmount=" + ringBitAmount +
                ", discountPercentage=" + discountPercentage +
                ", ringBitCurrency='" + ringBitCurrency + '\'' +
                ", transactionTime=" + transactionTime +
                ", approveStatus=" + approveStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Object.equals is identity, so the same instance is equal at once; otherwise equality
        // depends on id alone.
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof ScanUser) {

            return ((ScanUser) o).getId() == this.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids give equal
        // hashes, as equals requires.
        return (int) (id ^ (id >>> 32));
    }

    // Newest transaction first
    @Override
    public int compareTo(ScanUser scanUser) {
        // Entries with equal transaction times compare as 0 even when their ids differ.
        if (this.getTransactionTime() < scanUser.getTransactionTime()) {
            return 1;
        } else if (this.getTransactionTime() > scanUser.getTransactionTime()) {
            return -1;
        }
        return 0;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

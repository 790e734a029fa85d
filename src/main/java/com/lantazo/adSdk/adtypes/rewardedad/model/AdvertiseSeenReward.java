/*
 * Plain mutable holder for a reward result: a coin amount, a message and a long interval, each
 * read and written through matching accessors with no checks.
 */
package com.lantazo.adSdk.adtypes.rewardedad.model;

public class AdvertiseSeenReward {

    int coinAmount;
    String message;
    long nextAdsTimeInterval;

    public int getCoinAmount() {
        return coinAmount;
    }

    public String getMessage() {
        return message;
    }

    public long getNextAdsTimeInterval() {
        return nextAdsTimeInterval;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNextAdsTimeInterval(long nextAdsTimeInterval) {
        this.nextAdsTimeInterval = nextAdsTimeInterval;
    }
}

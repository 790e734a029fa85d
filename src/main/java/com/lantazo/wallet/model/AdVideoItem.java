/*
 * Plain holder for one watch-ads row: an ad ID, a title, duration text, an image URL and the
 * whole-number coins earned, with no logic beyond getters and setters.
 */
package com.lantazo.wallet.model;

/** One row of the watch-ads list: a video ad and the coins watching it earns. */
public class AdVideoItem {
    private String adId;
    private String title;
    /**
     * The duration is kept as text, so it is shown as given rather than computed.
     */
    private String duration;
    private int coinAmount;
    private String imageUrl;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Holds one lottery read by CoinFormatter.parseLotteryDTOArray from a "lotteryList" entry, where
 * missing numbers become 0 and missing strings become "". LotteryAdapter shows its name, icon and
 * countdown.
 */
package com.lantazo.walletgold.model;

import java.io.Serializable;

public class LotteryItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Serves as the key the parser's cache uses, so a lottery already seen is not added again.
     */
    private long lotteryId;
    private long pageId;
    private int profileType;
    private int eventType;
    private long packageId;
    private String name;
    private String imageUrl;
    private double price;
    /**
     * Holds milliseconds since the epoch. LotteryAdapter subtracts the current time from it to get
     * the countdown.
     */
    private long drawTime;

    public long getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(long lotteryId) {
        this.lotteryId = lotteryId;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

}

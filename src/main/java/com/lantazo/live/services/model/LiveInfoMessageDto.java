/*
 * Serializable bean for an information line of the live chat, with who acted and what: a gift, a
 * product or a donation. LiveChatController.sendGift reads the full name, gift name, level, star
 * and viewer type from it to build a chat line. The String fields start as "" so unset ones read
 * as blank.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * An information line of the live chat: a gift, a join, a follow or a purchase, with who did it.
 */
public class LiveInfoMessageDto implements Serializable {
    private long utid;
    /**
     * Used by LiveChatController as the sender name when sendGift is called without one.
     */
    private String fullName = "";
    private String profileImage = "";
    private int infoType;
    private int eType;
    private long giftId;
    /**
     * Becomes the chat line's text in LiveChatController.sendGift.
     */
    private String giftName = "";
    /**
     * Whole-number amount; giftAmountDouble is held beside it, and nothing here keeps the two in
     * step.
     */
    private long giftAmount;
    private double giftAmountDouble;
    private int giftType;
    /**
     * level, star and viewerType are copied unchanged into the chat line.
     */
    private int level;
    private int star;
    private int viewerType;
    private String productImageUrl = "";
    /**
     * The price is held as text, not as a number.
     */
    private String productPrice = "";
    private String productSku = "";
    /**
     * Stored as given; nothing here counts it up.
     */
    private long totalCount;
    /**
     * Set apart from the gift fields; nothing here derives it from them.
     */
    private boolean donation;

    public long getUtid() {
        return utid;
    }

    public void setUtid(long utid) {
        this.utid = utid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int geteType() {
        return eType;
    }

    public void seteType(int eType) {
        this.eType = eType;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public long getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(long giftAmount) {
        this.giftAmount = giftAmount;
    }

    public double getGiftAmountDouble() {
        return giftAmountDouble;
    }

    public void setGiftAmountDouble(double giftAmountDouble) {
        this.giftAmountDouble = giftAmountDouble;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getViewerType() {
        return viewerType;
    }

    public void setViewerType(int viewerType) {
        this.viewerType = viewerType;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isDonation() {
        return donation;
    }

    public void setDonation(boolean donation) {
        this.donation = donation;
    }
}

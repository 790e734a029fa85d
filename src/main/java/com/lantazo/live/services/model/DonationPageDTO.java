/*
 * Serializable bean for a donation page, with no logic beyond getters and setters: owner utId,
 * profile type, page name, donation amount with its currency, contributor count and banner image
 * URL. Unlike the other DTOs here, its String fields have no default, so getPageName, getCurrency
 * and getBannerImageUrl return null until set.
 */
package com.lantazo.live.services.model;

public class DonationPageDTO implements java.io.Serializable {
    private long utId;
    private int profileType;
    private String pageName;
    /**
     * Kept as a double; the currency is a separate string and is not applied to it here.
     */
    private double donationAmount;
    private String currency;
    private int contributorCount;
    private String bannerImageUrl;

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public double getDonationAmount() {
        return donationAmount;
    }

    public void setDonationAmount(double donationAmount) {
        this.donationAmount = donationAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getContributorCount() {
        return contributorCount;
    }

    public void setContributorCount(int contributorCount) {
        this.contributorCount = contributorCount;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

}

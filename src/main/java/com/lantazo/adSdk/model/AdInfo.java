/*
 * Mutable record of one ad: integer ids, width, height and type, several URL strings, content text
 * and an optional AppInfo, each exposed through a plain getter and setter.
 */
package com.lantazo.adSdk.model;

public class AdInfo {
    /**
     * Numbers start at 0 and references at null, so a field never set reads as 0 or null, and a
     * reader cannot tell an unset id from an explicit 0.
     */
    private int adId = 0;
    private int campaignId = 0;
    private int width = 0;
    private int height = 0;
    private int type = 0;

    /**
     * The click, log-click, log-impression and callback URLs are kept apart; nothing here checks
     * their format or that they are non-null.
     */
    private String clickUrl = null;
    private String logClickURL = null;
    private String logImpressionURL = null;
    private String callbackUrl = null;
    private String content = null;

    /**
     * Nested app details; stays null unless setAppInfo is called.
     */
    private AppInfo appInfo = null;

    public int getAdId() {
        return adId;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getLogClickURL() {
        return logClickURL;
    }

    public String getLogImpressionURL() {
        return logImpressionURL;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLogClickURL(String logClickURL) {
        this.logClickURL = logClickURL;
    }

    public void setLogImpressionURL(String logImpressionURL) {
        this.logImpressionURL = logImpressionURL;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

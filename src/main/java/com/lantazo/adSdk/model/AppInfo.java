/*
 * Plain holder for the details of the app that an ad promotes, with one getter and one setter per
 * field.
 */
package com.lantazo.adSdk.model;

/** The app an app-install ad advertises. */
public class AppInfo {
    /**
     * Every field is a string that starts null and is stored exactly as given, with no checks. Any
     * getter may return null.
     */
    private String appIcon;
    private String appName;
    private String title;
    private String shortDescription;
    private String companyName;
    private String appId;

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

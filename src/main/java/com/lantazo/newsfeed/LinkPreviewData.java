/*
 * Holds the parts of a link preview as plain bean properties, each read and written through its
 * own getter and setter with no checks; being Serializable, it can be put in an Intent extra or a
 * Bundle.
 */
package com.lantazo.newsfeed;

public class LinkPreviewData implements java.io.Serializable {
    private String title;
    private String description;
    private String imageUrl;
    private String mainUrl;
    private String siteUrl;
    /**
     * No values are defined for it here, so it stays 0 until setLinkType is called, just as the
     * strings stay null until set.
     */
    private int linkType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

}

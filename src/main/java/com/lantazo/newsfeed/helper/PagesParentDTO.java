/*
 * A page's feed details as a serializable bean: a title, the feed URL, a short and a full
 * description, a canonical URL and a flag named externalUrlOption, each read and written through a
 * plain getter and setter with no checks.
 */
package com.lantazo.newsfeed.helper;

public class PagesParentDTO implements java.io.Serializable {
    private String pagesFeedTitle;
    private String pagesFeedUrl;
    /**
     * The two description fields are separate, and nothing here derives one from the other, so
     * each must be set on its own.
     */
    private String pagesShortDescription;
    private String pagesFeedDescription;
    private String canonicalUrl;
    /**
     * Stays false until setExternalUrlOption is called, since Java gives new boolean fields that
     * default.
     */
    private boolean externalUrlOption;

    public String getPagesFeedTitle() {
        return pagesFeedTitle;
    }

    public void setPagesFeedTitle(String pagesFeedTitle) {
        this.pagesFeedTitle = pagesFeedTitle;
    }

    public String getPagesFeedUrl() {
        return pagesFeedUrl;
    }

    public void setPagesFeedUrl(String pagesFeedUrl) {
        this.pagesFeedUrl = pagesFeedUrl;
    }

    public String getPagesShortDescription() {
        return pagesShortDescription;
    }

    public void setPagesShortDescription(String pagesShortDescription) {
        this.pagesShortDescription = pagesShortDescription;
    }

    public String getPagesFeedDescription() {
        return pagesFeedDescription;
    }

    public void setPagesFeedDescription(String pagesFeedDescription) {
        this.pagesFeedDescription = pagesFeedDescription;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    public void setCanonicalUrl(String canonicalUrl) {
        this.canonicalUrl = canonicalUrl;
    }

    public boolean isExternalUrlOption() {
        return externalUrlOption;
    }

    public void setExternalUrlOption(boolean externalUrlOption) {
        this.externalUrlOption = externalUrlOption;
    }

}

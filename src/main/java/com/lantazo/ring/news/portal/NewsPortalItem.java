/*
 * Holds one news portal entry as plain Serializable state: page id, feed id, profile image, short
 * description, name, title, subscriber count and a subscribed flag. Each setter stores its value
 * with no check, so null strings and zero ids pass through as given.
 */
package com.lantazo.ring.news.portal;

import java.io.Serializable;

/**
 * One breaking-news story of a news portal: the story's feed id, its page and title.
 */
public class NewsPortalItem implements Serializable {
    /**
     * Page id as a long; it stays 0 until setPageId runs.
     */
    private long pageId;
    private String pageFeedId;
    private String pageProfileImage;
    private String pageShortDsCrtn;
    private String pageName;
    /**
     * Subscriber count, stored as given with no range check.
     */
    private long subCount;
    /**
     * Defaults to false until setSubscribed runs.
     */
    private boolean subscribed;
    private String pageTitle;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getPageFeedId() {
        return pageFeedId;
    }

    public void setPageFeedId(String pageFeedId) {
        this.pageFeedId = pageFeedId;
    }

    public String getPageProfileImage() {
        return pageProfileImage;
    }

    public void setPageProfileImage(String pageProfileImage) {
        this.pageProfileImage = pageProfileImage;
    }

    public String getPageShortDsCrtn() {
        return pageShortDsCrtn;
    }

    public void setPageShortDsCrtn(String pageShortDsCrtn) {
        this.pageShortDsCrtn = pageShortDsCrtn;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSubCount(long subCount) {
        this.subCount = subCount;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}

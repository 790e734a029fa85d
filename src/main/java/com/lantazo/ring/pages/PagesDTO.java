/*
 * Carries one page search result as Serializable state: two ids, the name, follower count, image
 * path, friend id, slogan, type text and a subscribed flag. Each field sits beside its getter and
 * setter, which store values with no check.
 */
package com.lantazo.ring.pages;

/**
 * A page (news portal, business page ...) as search results show it.
 */
public class PagesDTO implements java.io.Serializable {

    /**
     * Page id; it is 0 until set.
     */
    private long pageId;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    private String nameofNewsPortal;

    public String getNameofNewsPortal() {
        return nameofNewsPortal;
    }

    public void setNameofNewsPortal(String nameofNewsPortal) {
        this.nameofNewsPortal = nameofNewsPortal;
    }

    /**
     * Follower count as a long, 0 until set.
     */
    private long numberOfFollowers;

    public long getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(long numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    /**
     * A second id kept apart from pageId; neither is derived from the other.
     */
    private long utid;

    public long getUtid() {
        return utid;
    }

    public void setUtid(long utid) {
        this.utid = utid;
    }

    private String newsImagePath;

    public String getNewsImagePath() {
        return newsImagePath;
    }

    public void setNewsImagePath(String newsImagePath) {
        this.newsImagePath = newsImagePath;
    }

    private String friendId;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    private String npSlogan;

    public String getNpSlogan() {
        return npSlogan;
    }

    public void setNpSlogan(String npSlogan) {
        this.npSlogan = npSlogan;
    }

    /**
     * Defaults to false until setSubscribed runs.
     */
    private boolean subscribed;

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    private String newsType;

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }
}

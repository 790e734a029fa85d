package com.lantazo.ring.pages;

import java.io.Serializable;

/**
 * A page (news portal, media page ...) as the page lists show it, with the user's subscription to
 * it: subscType 1 subscribed, 2 followed, 0 neither.
 */
public class BreakingNewsFeed implements Serializable {
    // Page kinds (as PageBaseActivity.startPageActivity takes them).
    public static final int TYPE_NEWS_PORTAL = 15;
    // Which list of pages a PageFragment shows.
    public static final int SUGGESTION_TYPE = 1;
    public static final int FOLLOWING_TYPE = 2;
    public static final int LIST_SUGGESTION = SUGGESTION_TYPE;
    public static final int LIST_FOLLOWING = FOLLOWING_TYPE;
    // Subscription types of the follow/subscribe reply (296, "subscType").
    public static final int UNSUBSCRIBED = 0;
    public static final int SUBSCRIBED = 1;
    public static final int FOLLOWED = 2;

    private long pageId;
    private String pageName;
    private int subcType;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getSubcType() {
        return subcType;
    }

    public void setSubcType(int subcType) {
        this.subcType = subcType;
    }

    public boolean isSubscribed() {
        return subcType == SUBSCRIBED || subcType == FOLLOWED;
    }
}

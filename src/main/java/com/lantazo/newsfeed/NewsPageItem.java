/*
 * Exposes a page feed item under news-named getters, each returning the matching inherited
 * PagesParentDTO value unchanged.
 */
package com.lantazo.newsfeed;

public class NewsPageItem extends com.lantazo.newsfeed.helper.PagesParentDTO {
    public String getNewsUrl() {
        return getPagesFeedUrl();
    }

    public String getNewsTitle() {
        return getPagesFeedTitle();
    }

    public String getNewsShortDescription() {
        return getPagesShortDescription();
    }

    public String getNewsDescription() {
        return getPagesFeedDescription();
    }
}

package com.lantazo.newsfeed.helper;

/** An entry of a feed list: 1 a post (FeedItem2), 2 a header view, 3 a horizontal list row. */
public interface BaseFeedItem {
    int getItemBaseType();
}

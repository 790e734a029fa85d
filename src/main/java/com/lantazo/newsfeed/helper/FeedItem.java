package com.lantazo.newsfeed.helper;

/**
 * An entry of a list of comments and media: a posted comment (CommentItem) or one being uploaded
 * (MediaItem), told apart by their view and base types and ordered by the time they were added.
 */
public interface FeedItem {
    int getItemViewType();

    int getItemBaseType();

    long getItemAddedTime();
}

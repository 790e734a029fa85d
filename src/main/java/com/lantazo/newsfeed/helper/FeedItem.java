package com.lantazo.newsfeed.helper;

/** An entry of a comment list: a posted comment (CommentItem) or one being uploaded (MediaItem). */
public interface FeedItem {
}

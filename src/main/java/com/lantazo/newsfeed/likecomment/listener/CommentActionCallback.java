package com.lantazo.newsfeed.likecomment.listener;

/** What the user did to a comment of the list (a CommentItem, or a MediaItem being uploaded): 5 like, 8 likers, 9 edited, 10 delete, 12 report. */
public interface CommentActionCallback {
    void performAction(int actionType, String statusId, Object comment, boolean success);
}

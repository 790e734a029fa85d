package com.lantazo.newsfeed.helper;

/** The screen that hosts a comment list: told of feed events and of actions on the list. */
public interface CommentFragmentHost {
    int onFeedEvent(int eventType, Object data);

    void onReceivedAction(int action, Object data);
}

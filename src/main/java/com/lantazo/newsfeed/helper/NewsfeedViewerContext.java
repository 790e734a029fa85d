package com.lantazo.newsfeed.helper;

public class NewsfeedViewerContext implements java.io.Serializable {
    /** Whoever is looking at the feed, and on whose wall / page / group. */
    public long currentUserId, wallOwnerId, profileOwnerId, profileUtid, pageId, groupId, tableId;
    public long roleId;
    public int userCurrentRole;
    public int userRole;
    public boolean showLiveFeedActions;
    public FeedEventListener feedEventListener;
    public CommentFragmentHost fragmentHost;
}

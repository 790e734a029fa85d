package com.lantazo.newsfeed.helper;

public class NewsfeedViewerContext implements java.io.Serializable {
    /** Whoever is looking at the feed, and on whose wall / page / group. */
    public long currentUserId, wallOwnerId, profileOwnerId, profileUtid, pageId, groupId, tableId;
    public int roleId, userCurrentRole;
    public com.lantazo.model.UserRoleDto userRole;
    public boolean showLiveFeedActions;
    public FeedEventListener feedEventListener;
    public CommentFragmentHost fragmentHost;
}

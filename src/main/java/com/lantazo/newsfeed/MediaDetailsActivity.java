package com.lantazo.newsfeed;

import android.app.Activity;

import com.lantazo.mediaplayer.player.ui.activity.ExoPlayerContainerActivity;
import com.lantazo.model.UserRoleDto;

/** The media of a post: opens the player at the post's first medium. */
public class MediaDetailsActivity {

    /** from and mediaType tell where the tap came from and what kind of media the post holds. */
    public static void startActivity(Activity activity, FeedItem2 feedItem, int from, int mediaType, UserRoleDto role) {
        if (feedItem.getAlbumDetail() != null && feedItem.getAlbumDetail().getMediaDTOs() != null) {
            ExoPlayerContainerActivity.startExoPlayerContainerActivity(activity, feedItem.getAlbumDetail().getMediaDTOs(), feedItem.getWallOwner(), 0);
        }
    }
}

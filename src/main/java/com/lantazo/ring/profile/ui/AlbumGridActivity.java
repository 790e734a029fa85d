package com.lantazo.ring.profile.ui;

import android.app.Activity;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.BookSingleAlbumImagesActivityRecycle;
import com.lantazo.ringme.AlbumDTO;

/**
 * An album's photos to look at (not to pick): the album grid in view mode, whose taps open the
 * photos full screen.
 */
public class AlbumGridActivity extends BookSingleAlbumImagesActivityRecycle {

    public static void startAlbumGridActivity(Activity activity, String fuid, long ownerId, AlbumDTO album, UserRoleDto role) {
        activity.startActivity(BookSingleAlbumImagesActivityRecycle.viewIntent(activity, AlbumGridActivity.class, fuid, ownerId, album, role));
    }
}

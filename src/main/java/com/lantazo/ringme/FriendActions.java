package com.lantazo.ringme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.core.user.session.FriendRequestSender;

/**
 * Friendship actions and the profile pictures that go with them.
 */
public class FriendActions {

    /** The initials of a name ("Jane Doe" → "JD"), at most two letters. */
    public static String getFirstChOfAllFullName(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : fullName.trim().split("\\s+")) {
            if (word.length() > 0 && sb.length() < 2) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** Sends a friend request (127) to the user. */
    public static String sendAddFriendUpdate(String tag, long userTableId, Activity activity) {
        return FriendRequestSender.sendAddFriendRequest(userTableId);
    }

    /** Accepts the user's friend request (129). */
    public static String sendAcceptUpdateWithUtID(String tag, long userTableId, Activity activity) {
        return FriendRequestSender.sendAcceptFriendRequest(userTableId);
    }

    /** Shows the profile's picture, or its initials on its colour until (or unless) it loads. */
    public static void setProfileImage(Activity activity, String tag, ProfileImageView imageView, String path, String fullName, int profileColor) {
        ProfileUtils.setImageFromProfile(Glide.with(activity.getApplicationContext()), imageView, path, fullName, profileColor);
    }

    /** Loads the profile's cover picture (the default cover when it has none). */
    public static void setCoverImageFromPrrofile(Context context, ImageView coverView, Profile profile, boolean otherUser, long updateTime) {
        if (coverView == null) {
            return;
        }
        String url = profile == null ? null : profile.getCoverImagePath();
        if (TextUtils.isEmpty(url)) {
            coverView.setImageResource(R.drawable.default_cover_image);
            return;
        }
        Glide.with(context).load(url).signature(new StringSignature("" + updateTime)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_cover_image).error(R.drawable.default_cover_image).into(coverView);
    }

    /** Incoming friend requests the user has not looked at yet. */
    public static int getIncomingFriendCountUnseen() {
        return VideoListenerHub.getIncomingFriendCountUnseen();
    }

    /** All incoming friend requests. */
    public static int getIncomingFriendListCount() {
        return app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getIncomingFriendListSize();
    }
}

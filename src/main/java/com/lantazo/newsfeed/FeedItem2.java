package com.lantazo.newsfeed;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.newsfeed.helper.FeedAlbumInfo;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.PagesParentDTO;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One news feed post as the server sends it (see FeedParser). makeDecision works out the card
 * type that FeedItemBinder draws: localFeedTypeMain for the post's own content, localFeedType for
 * the card in a list (23/24 when the post is shown with its sharers, whoshared).
 */
public class FeedItem2 extends FeedItem implements com.lantazo.newsfeed.helper.BaseFeedItem {

    public FeedItem2() {
    }

    /** A copy of the post: its fields copied one by one (profiles and lists are shared). */
    public FeedItem2(FeedItem2 other) {
        for (Class<?> c = FeedItem2.class; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isFinal(mod)) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(this, f.get(other));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }


    @Override
    public int getItemBaseType() {
        return 1;
    }

    public static final int SUBSCRIPTION_TYPE_FOLLOWING = 1;
    public static final int SUBSCRIPTION_TYPE_NOT_FOLLOWING = 2;

    public static ArrayList<String> categoryList = new ArrayList<>();

    /**
     * Works out the card type: 10-15 images (one, two, more), 60/63 video, 50 audio, 20 text, 21
     * link preview, 22 place, 80/81 news portal, 82 upcoming live, 83/84 past live. A post shown
     * with the ones who shared it is drawn with 23 (one sharer) or 24 (several).
     */
    public void makeDecision() {
        localFeedTypeMain = contentType();
        localFeedType = whoshared == null || whoshared.isEmpty() ? localFeedTypeMain : whoshared.size() > 1 ? 24 : 23;
    }

    private int contentType() {
        if (liveDto != null) {
            if (liveFeed) {
                return 82;
            }
            return liveDto.getLiveType() == 1 ? 83 : 84;
        }
        if (pagesParentDTO != null) {
            return pagesParentDTO instanceof NewsPageItem ? 80 : 81;
        }
        int mediaType = albumDetail == null ? 0 : albumDetail.getMediaType();
        if (totalMediaCount > 0 && albumDetail != null) {
            if (mediaType == 1) {
                return 50;
            }
            if (mediaType == 2) {
                return totalMediaCount == 1 ? 60 : 63;
            }
            if (totalMediaCount == 1) {
                return 10;
            }
            if (totalMediaCount == 2) {
                return 11;
            }
            return Math.min(15, 12 + (totalMediaCount - 3));
        }
        if (urlMetaDto != null) {
            return 21;
        }
        if (namedLocation != null && namedLocation.hasValidLocation()) {
            return 22;
        }
        return 20;
    }

    /**
     * Takes over what may change on a cached post: counters, own like/comment/share flags,
     * text, privacy and whether it was edited. Mode 1 keeps the cached sharers, mode 0 takes the
     * new item's.
     */
    public void updateChangeableFeedVars(FeedItem2 item, int mode) {
        numberOfLikes = item.numberOfLikes;
        numberOfComments = item.numberOfComments;
        numberOfShare = item.numberOfShare;
        iLike = item.iLike;
        iComment = item.iComment;
        iShare = item.iShare;
        feedPrivacy = item.feedPrivacy;
        validity = item.validity;
        statusAndTaggedFriendsDto = item.statusAndTaggedFriendsDto;
        moods = item.moods;
        friendTags = item.friendTags;
        totalTaggedFriendCount = item.totalTaggedFriendCount;
        namedLocation = item.namedLocation;
        urlMetaDto = item.urlMetaDto;
        edited = item.edited;
        if (mode == 0) {
            whoshared = item.whoshared;
        }
        makeDecision();
    }

    /** Newest first by the time a post was added. */
    public static class FeedOrderComparator implements Comparator<FeedItem2> {
        @Override
        public int compare(FeedItem2 a, FeedItem2 b) {
            return Long.compare(b.addedTime, a.addedTime);
        }
    }
}

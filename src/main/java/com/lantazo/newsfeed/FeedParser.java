/*
 * Builds FeedItem2 posts from server JSON. getFeedFromJson runs the private parse, turns a share
 * into the shared post carrying its sharer in whoshared, then calls makeDecision so the card types
 * match the fields. The other public methods parse parts of a post: friend tags, the status text
 * with its tags, album media lists and single images. They return empty lists for a missing array.
 * getFeedFromJson and getStatusIdOnlyFromJson catch any exception, log it through
 * ShareHelper.printStackTrace and return null, so one malformed post yields null and does not
 * throw.
 */
package com.lantazo.newsfeed;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.newsfeed.helper.FeedAlbumInfo;
import com.lantazo.newsfeed.helper.FeedMood;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Reads feed posts from the server's JSON. A post: "nfId" (status UUID), "utId" and "fn" of the
 * wall owner, "pstUtId"/"pstFn" of the writer when someone else wrote it, "wOnrTp", "sts" with
 * "fTgs" ([{utId, fn, pos}]), "tFrnds" (the friends it is with, [{utId, fn}]), "lnkDt" (a link's
 * preview: ttl, dsc, url, img), "mds" ([{id, nm}]), "tm", "nl"/"nc"/"ns" counts, "il"/"ic"/"is",
 * "fpvc", "vldt", "cfTp", "type", "sbTp", "albId"/"albn"/"mdaTp" with "imgList" or "mdaLst",
 * "tmc", "sFId" with "sFeed" (the shared post).
 */
public class FeedParser {

    private static final String TAG = "FeedParser";

    /**
     * Returns null on any failure, for example a missing "nfId" or a "mds" entry that is not an
     * object.
     */
    public static FeedItem2 getFeedFromJson(String tag, JSONObject json) {
        try {
            FeedItem2 feed = parse(json);
            if (json.has("sFeed")) {  // a share: the card is the shared post, with this one as its sharer
                feed.sharedFeed = parse(json.getJSONObject("sFeed"));
                // Fixes the sharer's own card types before it is attached. It has no whoshared, so
                // both types equal its content type.
                feed.makeDecision();
                // Copied into an ArrayList because singletonList cannot change, and later code
                // replaces or grows this list.
                feed.sharedFeed.whoshared = new ArrayList<>(java.util.Collections.singletonList(feed));
                feed = feed.sharedFeed;
            }
            // For a share this runs on the shared post, which now has one sharer, so its
            // localFeedType becomes 23.
            feed.makeDecision();
            return feed;
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
            return null;
        }
    }

    /** The reply to an own new post (177): the post stands under "newsFeed". */
    public static FeedItem2 getFeedFromJsonAddStatusType1(String tag, JSONObject response) {
        // Falls back to the whole reply when "newsFeed" is missing or is not an object.
        JSONObject json = response.optJSONObject("newsFeed");
        return getFeedFromJson(tag, json == null ? response : json);
    }

    /** An edited post (377/391), under "newsFeed" like a new one. */
    public static FeedItem2 getFeedFromJsonUpdate(String tag, JSONObject response) {
        return getFeedFromJsonAddStatusType1(tag, response);
    }

    /**
     * Returns null when "nfId" is missing or is not UUID text.
     */
    public static UUID getStatusIdOnlyFromJson(String tag, JSONObject json) {
        try {
            return UUID.fromString(json.getString("nfId"));
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
            return null;
        }
    }

    /** The activity type a like or comment on a post (0) or its media (1 audio, 2 video, else image) is sent with. */
    public static int getActivityType(int mediaType) {
        // For example, 2 (video) maps to 4, 1 (audio) maps to 3, and any other value such as 3
        // maps to 2.
        switch (mediaType) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Never returns null. Entries that are not objects are skipped, and a missing "utId" or "pos"
     * becomes 0.
     */
    public static ArrayList<FeedUser> getFriendTagInfoDTOList(JSONArray array) {
        ArrayList<FeedUser> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            FeedUser user = new FeedUser();
            user.setUserTableId(o.optLong("utId"));
            user.setFirstName(o.optString(JsonKeys.fullName));
            user.setStartIndex(o.optInt("pos"));
            list.add(user);
        }
        return list;
    }

    /**
     * The tag list is set only when "fTgs" has at least one usable entry. Otherwise the dto keeps
     * whatever its constructor gave.
     */
    public static TaggedFriendsDto getStatusAndTaggedFriendsDto(JSONObject json) {
        TaggedFriendsDto dto = new TaggedFriendsDto();
        dto.setStatus(json.optString(JsonKeys.status));
        ArrayList<FeedUser> tags = getFriendTagInfoDTOList(json.optJSONArray("fTgs"));
        if (tags.size() > 0) {
            dto.setStatusFriendTagInfoDTOs(tags);
        }
        return dto;
    }

    /**
     * Every item gets the post's statusId. Its owner is "utId" when present, otherwise the album
     * owner, or 0 without an album.
     */
    public static ArrayList<MediaDTO> getMediaDTOList(JSONArray array, int mediaType, String statusId, FeedAlbumInfo albumInfo) {
        ArrayList<MediaDTO> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            MediaDTO media = new MediaDTO(mediaType);
            media.setMediaId(o.optString("cntntId"));
            media.setStreamUrl(o.optString("strmURL"));
            media.setThumbImageUrl(o.optString("thmbURL"));
            // A missing "ttl" or "artst" keeps the value the MediaDTO constructor set for this
            // media type.
            media.setTitle(o.optString("ttl", media.getTitle()));
            media.setArtist(o.optString("artst", media.getArtist()));
            media.setDuration(o.optLong("drtn"));
            media.setStatusId(statusId);
            media.setUtid(o.optLong("utId", albumInfo == null ? 0 : albumInfo.getAlbumOwnerUtid()));
            if (albumInfo != null) {
                media.setAlbumName(albumInfo.getAlbumName());
                media.setUtid(o.optLong("utId", albumInfo.getAlbumOwnerUtid()));
            }
            list.add(media);
        }
        return list;
    }

    /**
     * A missing id key gives 0 and a missing name gives "".
     */
    private static BasicProfile profile(JSONObject json, String idKey, String nameKey) {
        BasicProfile p = new BasicProfile();
        p.setUserTableId(json.optLong(idKey));
        p.setFirstName(json.optString(nameKey));
        p.setImagePath(json.optString(JsonKeys.profileImage));
        return p;
    }

    private static FeedItem2 parse(JSONObject json) throws JSONException {
        FeedItem2 feed = new FeedItem2();
        // getString throws when "nfId" is missing, and getFeedFromJson turns that into null.
        feed.statusId = json.getString("nfId");
        try {
            feed.stUUID = UUID.fromString(feed.statusId);
        } catch (IllegalArgumentException e) {
            feed.stUUID = null;
        }
        feed.wallOwner = profile(json, "utId", JsonKeys.fullName);
        // Without "pstUtId", writer and wall owner are the same object, so a change to one shows
        // in both.
        feed.postOwner = json.has("pstUtId") ? profile(json, "pstUtId", "pstFn") : feed.wallOwner;
        feed.wallOwnerType = json.optInt("wOnrTp", 1);
        feed.statusAndTaggedFriendsDto = getStatusAndTaggedFriendsDto(json);
        ArrayList<FeedUser> friends = getFriendTagInfoDTOList(json.optJSONArray("tFrnds"));
        // An empty "tFrnds" leaves friendTags null and the tagged count 0.
        feed.friendTags = friends.isEmpty() ? null : friends;
        feed.totalTaggedFriendCount = friends.size();
        JSONObject link = json.optJSONObject("lnkDt");
        if (link != null) {
            feed.urlMetaDto = new LinkPreviewData();
            feed.urlMetaDto.setTitle(link.optString("ttl"));
            feed.urlMetaDto.setDescription(link.optString("dsc"));
            feed.urlMetaDto.setMainUrl(link.optString("url"));
            feed.urlMetaDto.setImageUrl(link.optString("img"));
        }
        JSONArray moods = json.optJSONArray("mds");
        // getJSONObject throws on an entry that is not an object, which discards the whole post.
        if (moods != null && moods.length() > 0) {
            feed.moods = new ArrayList<FeedMood>();
            for (int i = 0; i < moods.length(); i++) {
                FeedMood mood = new FeedMood();
                mood.setId(moods.getJSONObject(i).optInt("id"));
                mood.setName(moods.getJSONObject(i).optString("nm"));
                feed.moods.add(mood);
            }
        }
        feed.addedTime = json.optLong("tm");
        feed.numberOfLikes = json.optInt(JsonKeys.TOTAL_LIKES);
        feed.numberOfComments = json.optInt(JsonKeys.TOTAL_COMMENT);
        feed.numberOfShare = json.optInt(JsonKeys.TOTAL_SHARES);
        feed.iLike = json.optInt(JsonKeys.I_LIKE) == 1;
        feed.iComment = json.optInt(JsonKeys.I_COMMENT);
        feed.iShare = json.optInt(JsonKeys.I_SHARE);
        feed.feedPrivacy = json.optInt("fpvc", 25);
        feed.validity = json.optInt("vldt", -1);
        feed.customFeedType = json.optInt("cfTp", 1);
        feed.type = json.optInt("type", 1);
        feed.subType = json.optInt("sbTp");
        feed.sharedFeedId = json.optString("sFId", "");
        feed.saved = json.optBoolean("svd");
        feed.edited = json.optBoolean("edtd");
        feed.totalMediaCount = json.optInt("tmc");
        // An album exists only when "albId" is present. A missing "mdaTp" gives 3, which is
        // neither audio (1) nor video (2), so contentType draws the post as images.
        if (json.has("albId")) {
            FeedAlbumInfo album = new FeedAlbumInfo();
            album.setAlbumId(json.getString("albId"));
            album.setAlbumName(json.optString(JsonKeys.albumName));
            album.setMediaType(json.optInt("mdaTp", 3));
            album.setAlbumOwnerUtid(feed.wallOwner.getUserTableId());
            JSONArray images = json.optJSONArray("imgList");
            if (images != null) {
                ArrayList<FeedImage> list = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which discards the
                    // whole post.
                    JSONObject o = images.getJSONObject(i);
                    FeedImage image = new FeedImage();
                    image.setImageId(o.optString("imgId"));
                    // the cards load the picture's address; the server gives its path on the image server
                    String path = o.optString("iurl");
                    image.setIurl(path);
                    // A relative path such as "/u/p.jpg" is prefixed with the image server base
                    // URL; a path starting with "http" is kept as it is.
                    image.setImageUrl(path.startsWith("http") ? path : ServerUrls.getImageServerBaseUrl() + path);
                    // The thumbnail address is the full picture's address.
                    image.setImageThumbUrl(image.getImageUrl());
                    image.setImageWidth(o.optInt("iw"));
                    image.setImageHeight(o.optInt("ih"));
                    image.setCaption(o.optString("cptn"));
                    image.setOwnerUtID(feed.wallOwner.getUserTableId());
                    image.setAlbumId(album.getAlbumId());
                    list.add(image);
                }
                album.setImageList(list);
            }
            // Always sets a list, even an empty one when "mdaLst" is missing, passing the album so
            // each item gets its name and owner.
            album.setMediaDTOs(getMediaDTOList(json.optJSONArray("mdaLst"), album.getMediaType(), feed.statusId, album));
            feed.albumDetail = album;
        }
        return feed;
    }

    /** One image of an album list ("imgId", "iurl", "ih", "iw", "cptn"); null without an id. */
    public static FeedImage getSingleImageObjectFromJson(String tag, JSONObject json, String ownerId, String ownerName) {
        // Returns null for a null object or one without "imgId".
        if (json == null || !json.has("imgId")) {
            return null;
        }
        FeedImage image = new FeedImage();
        image.setImageId(json.optString("imgId"));
        String path = json.optString("iurl");
        image.setIurl(path);
        image.setImageUrl(path.startsWith("http") ? path : ServerUrls.getImageServerBaseUrl() + path);
        image.setImageThumbUrl(image.getImageUrl());
        image.setImageHeight(json.optInt("ih"));
        image.setImageWidth(json.optInt("iw"));
        image.setCaption(json.optString("cptn"));
        // The owner comes only from this object's "utId", giving 0 when it is missing.
        image.setOwnerUtID(json.optLong("utId"));
        return image;
    }
}

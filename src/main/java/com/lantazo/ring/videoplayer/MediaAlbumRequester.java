/*
 * Builds the media album and media requests. Most senders start a request for an action with
 * FriendRequestSender.newRequest, fill in its fields and send it with FriendRequestSender.send,
 * then pass back the packet id that send returns. The comment senders instead hand the whole
 * packet to FriendRequestSender.sendCommentOn. processMediaContentJSON works the other way,
 * turning one medium object of a reply into a MediaDTO. The methods share no state between them.
 */
package com.lantazo.ring.videoplayer;

import app.core.user.session.FriendRequestSender;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.utils.JsonKeys;

import org.json.JSONObject;

/** Requests about media albums and their media, and reading a medium from a reply. */
public class MediaAlbumRequester {

    /**
     * Adds a medium to an album (258): an existing one by id, or a new one by name when albumId
     * is empty. Returns the packet id.
     */
    public static String sendUpdateMediaAlbumRequest(String tag, MediaDTO media, String albumId, String albumName, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(258);
        // A failing put is swallowed, so the request still goes out with whatever fields were
        // added before the failure.
        try {
            json.put("cntntId", media.getMediaId());
            // albumId goes in as given, even when empty; per the method comment, an empty albId
            // together with albumName asks for a new album.
            json.put("albId", albumId);
            json.put(JsonKeys.albumName, albumName);
            json.put("mdaT", media.getMediaType());
            // roleId is only sent when positive, so 0 or a negative value leaves the key out of
            // the request entirely.
            if (roleId > 0) {
                json.put("roleId", roleId);
            }
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** A medium of an album list reply (265): content id, stream and thumbnail, title, artist, duration, owner. */
    public static MediaDTO processMediaContentJSON(JSONObject json) {
        // With org.json's opt getters a missing key never throws: a missing mdaT gives media type
        // 0, missing strings give "" and missing longs give 0.
        MediaDTO media = new MediaDTO(json.optInt("mdaT"));
        media.setMediaId(json.optString("cntntId"));
        media.setStreamUrl(json.optString("strmURL"));
        media.setThumbImageUrl(json.optString("thmbURL"));
        // Title and artist are only set when their keys are present, so a reply without them keeps
        // whatever MediaDTO starts with rather than overwriting it with "".
        if (json.has("ttl")) {
            media.setTitle(json.optString("ttl"));
        }
        if (json.has("artst")) {
            media.setArtist(json.optString("artst"));
        }
        media.setDuration(json.optLong("drtn"));
        // The status id is read from the news-feed id key, the same key under which the like and
        // view-count requests write their statusId.
        media.setStatusId(json.optString(JsonKeys.newsFeedId));
        media.setUtid(json.optLong("utId"));
        return media;
    }

    /** Renames a photo or media album (254); the reply carries the album as "mdaAlbmDTO". */
    public static String sendMediaAlbumUpdateRequest(String tag, com.lantazo.ringme.AlbumDTO album, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(254);
        try {
            json.put("albId", album.getAlbId());
            // The new name comes from the album's getAlbn and goes under JsonKeys.albumNameKey, a
            // different key constant from the JsonKeys.albumName used when adding a medium to an
            // album.
            json.put(JsonKeys.albumNameKey, album.getAlbn());
            json.put("mdaT", album.getMediaType());
            if (roleId > 0) {
                json.put("roleId", roleId);
            }
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** Deletes a photo or media album (255). */
    public static String sendMediaAlbumDeleteRequest(String tag, com.lantazo.ringme.AlbumDTO album, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(255);
        try {
            json.put("albId", album.getAlbId());
            json.put("mdaT", album.getMediaType());
            if (roleId > 0) {
                json.put("roleId", roleId);
            }
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** A comment on a medium (1381). */
    public static String sendMediaCommentRequest(String tag, String statusId, String albumIdOrText, com.lantazo.newsfeed.helper.TaggedFriendsDto dto,
                                                 String contentId, String mediaPath, int uType, String thumb, long duration, int wallType,
                                                 int feedType, int rootContentType, int mediaType, int privacyType, long ownerId, String commentId,
                                                 long roleId) {
        // The packet is built entirely by sendCommentOn, keyed by action 1381, and the returned
        // packet id comes from there.
        return FriendRequestSender.sendCommentOn(1381, statusId, contentId, dto, mediaPath, uType, thumb, duration, commentId, roleId);
    }

    /** A comment on a picture (1183). */
    public static String sendImageCommentRequest(String tag, String statusId, String text, com.lantazo.newsfeed.helper.TaggedFriendsDto dto,
                                                 String contentId, String mediaPath, int uType, String thumb, long duration, int wallType,
                                                 int feedType, int rootContentType, int mediaType, int privacyType, long ownerId, String commentId,
                                                 long roleId) {
        // Same delegation as the medium comment, differing only in the action number 1183.
        return FriendRequestSender.sendCommentOn(1183, statusId, contentId, dto, mediaPath, uType, thumb, duration, commentId, roleId);
    }

    /** An edited comment on a medium (1383). */
    public static String sendMediaCommentEditRequest(String tag, com.lantazo.newsfeed.helper.TaggedFriendsDto dto, String statusId, String contentId,
                                                     String commentId, String albumId, int rootContentType, int feedType, int wallType,
                                                     int mediaType, int privacyType, long roleId, long userTableId) {
        // An edit sends no media path, thumbnail or duration: null, uType 1, null and 0 take their
        // places in the shared sendCommentOn call.
        return FriendRequestSender.sendCommentOn(1383, statusId, contentId, dto, null, 1, null, 0, commentId, roleId);
    }

    /** Likes (1) or unlikes (0) a medium (1384). */
    public static String sendLikeRequest(String tag, String statusId, String albumId, String mediaId, int like, int wallOwnerType, int feedType,
                                         int rootContentType, int mediaType, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(1384);
        try {
            // A null statusId or albumId is sent as "", so both keys are present; mediaId goes in
            // unchanged.
            json.put(JsonKeys.newsFeedId, statusId == null ? "" : statusId);
            json.put("albId", albumId == null ? "" : albumId);
            json.put("cntntId", mediaId);
            json.put("lkd", like);
            json.put("mdaT", mediaType);
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** A medium's details (counts, own like) (262). */
    public static String sendMediaContentDetailsRequest(String tag, String mediaId, long ownerUtId, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(262);
        try {
            json.put("cntntId", mediaId);
            json.put("utId", ownerUtId);
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** Counts one view of a medium (253). */
    public static String sendMediaViewCountRequest(String tag, String statusId, String mediaId, long roleId) {
        JSONObject json = FriendRequestSender.newRequest(253);
        try {
            // As in the like request, a null statusId becomes "".
            json.put(JsonKeys.newsFeedId, statusId == null ? "" : statusId);
            json.put("cntntId", mediaId);
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }
}
